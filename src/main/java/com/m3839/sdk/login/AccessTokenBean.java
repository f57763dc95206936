/*
 * Response wrapper with BaseBean's fields plus a data payload holding the access token; data stays
 * null until setData is called.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.BaseBean;

public class AccessTokenBean extends BaseBean {
    private AccessTokenData data;

    public AccessTokenData getData() {
        return data;
    }

    public void setData(AccessTokenData data) {
        this.data = data;
    }
}

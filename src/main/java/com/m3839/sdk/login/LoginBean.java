/*
 * Login response: BaseBean's fields plus LoginData, which carries the access token and a content
 * text.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.BaseBean;

public class LoginBean extends BaseBean {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}

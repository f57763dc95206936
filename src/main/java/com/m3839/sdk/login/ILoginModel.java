/*
 * Sends the user's uid, nick, login type and token for a grant and reports the parsed LoginBean to
 * the listener.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.interfaces.OnRequestListener;

public interface ILoginModel {
    void grantLogin(String uid, String nick, String type, String token, OnRequestListener<LoginBean> listener);
}

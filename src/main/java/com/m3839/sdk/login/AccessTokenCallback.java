/*
 * Turns the raw access-token HTTP reply into an AccessTokenBean and passes it, or the transport
 * error, to the wrapped OnRequestListener. LoginModel.fetchAccessToken creates one per request,
 * and its TAG is used for logging.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenCallback implements OnHttpRequestListener {
    public final
    LoginModel loginModel;
    public final
    OnRequestListener listener;

    public AccessTokenCallback(LoginModel loginModel, OnRequestListener listener) {
        this.loginModel = loginModel;
        this.listener = listener;
    }

    @Override
    public void onResponseSuccess(String resp) throws JSONException {
        LogUtils.i(loginModel.TAG, "accessToken onResponseSuccess response:" + resp);
        // A malformed body makes this constructor throw JSONException, which leaves the method
        // before any listener call.
        JSONObject jsonObject = new JSONObject(resp);

        AccessTokenBean accessTokenBean = new AccessTokenBean();
        accessTokenBean.setCode(jsonObject.optInt("code"));
        // Data is attached even when the code is not 100, so getData() is never null for callers.
        // accessToken is filled only when the code is 100 and a result object is present.
        AccessTokenData data = new AccessTokenData();
        accessTokenBean.setData(data);

        if (accessTokenBean.getCode() == 100) {
            JSONObject result = jsonObject.optJSONObject("result");
            if (result != null) {
                data.accessToken = result.optString("access_token");
            }
        }

        if (listener != null) {
            listener.loadSuccess(accessTokenBean);
        }
    }

    @Override
    public void onResponseError(int code, String msg) {
        LogUtils.i(loginModel.TAG, "accessToken onResponseError code:" + code + ",msg:" + msg);
        if (listener != null) {
            listener.loadFailure(code, msg);
        }
    }
}

/*
 * Runs the user grant check against the SDK host and, when it passes, a follow-up access-token
 * fetch against a second host, then folds both results into one LoginBean for the presenter.
 * grantLogin builds a signed request, packs uid, type and token into a header, and parses the
 * reply by code. For code 1000 it chains fetchAccessToken before calling back, so the listener
 * fires only after the second request ends. Codes outside 1000, 2002 and 2003 are also sent as a
 * log report. Results reach the listener through loadSuccess or loadFailure, each guarded against
 * a null listener.
 */
package com.m3839.sdk.login;

import android.text.TextUtils;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.helper.LogReportHelper;
import com.m3839.sdk.common.http.listener.OnLogHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.model.AbstractModel;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.VerifyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends AbstractModel<ILoginPresenter> implements ILoginModel {
    public LoginModel(ILoginPresenter presenter) {
        super(presenter);
    }

    /**
     * 用户授权登录校验
     */
    @Override
    public void grantLogin(String uid, String nick, String type, String token, final OnRequestListener<LoginBean> listener){
        // The listener is defined here but used only once the request below is sent. It receives
        // the request URL and params so that unexpected codes can be reported with them.
        final OnLogHttpRequestListener logListener = new OnLogHttpRequestListener() {
            @Override
            public void onResponseSuccess(String requestUrl, Map<String, Object> requestParam, String resp) {
                LogUtils.i(TAG, "login onResponseSuccess response:" + resp);
                // An empty body is not parsed; it is mapped to failure code -1 with the common
                // server-exception string.
                if (TextUtils.isEmpty(resp)) {
                    if (listener != null) {
                        listener.loadFailure(-1,
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_server_exception));
                    }
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(resp);

                    LoginBean loginBean = new LoginBean();
                    loginBean.setCode(jsonObject.optInt("code"));
                    loginBean.setMsg(jsonObject.optString("msg"));
                    LogUtils.i(TAG, "code:"+loginBean.getCode()+":"+loginBean.getMsg());

                    LoginData loginData = new LoginData();
                    loginBean.setData(loginData);
                    // data may be absent. In cases 1000 and 2002 a null here throws inside the
                    // try, and the catch below reports it as loadFailure(-1, message).
                    JSONObject optJSONObject = jsonObject.optJSONObject("data");

                    switch (loginBean.getCode()) {
                        case 1000:
                            // 用户防沉迷状态
                            CommonMananger.getInstance().setAntiStatus(optJSONObject.optInt("fcm"));

                            LogUtils.i(TAG, "get access token");
                            // The login callback waits until the token request finishes. loginData
                            // is captured so the token can be filled in before loginBean is
                            // delivered.
                            fetchAccessToken(uid, type, token, new OnRequestListener() {
                                @Override
                                public void loadSuccess(Object object) {
                                    AccessTokenBean accessTokenBean = (AccessTokenBean) object;
                                    if (accessTokenBean.getCode() == 100) {
                                        loginData.accessToken = accessTokenBean.getData().accessToken;
                                    }
                                    if (listener != null) {
                                        listener.loadSuccess(loginBean);
                                    }
                                }

                                // A failed token request still delivers loginBean through
                                // loadSuccess, with accessToken left unset, so the presenter still
                                // takes its code-1000 path.
                                @Override
                                public void loadFailure(int code, String msg) {
                                    if (listener != null) {
                                        listener.loadSuccess(loginBean);
                                    }
                                }
                            });
                            break;
                        case 2002:
                            loginData.content = optJSONObject.optString("content");
                            if (listener != null) {
                                listener.loadSuccess(loginBean);
                            }
                            break;
                        case 2003:
                            if (listener != null) {
                                listener.loadSuccess(loginBean);
                            }
                            break;
                        default:
                            // The listener is notified first. Then the unexpected code and message
                            // are reported, together with the request URL, through
                            // LogReportHelper.
                            if (listener != null) {
                                listener.loadSuccess(loginBean);
                            }

                            int errorCode = loginBean.getCode();
                            String errorMsg = loginBean.getMsg();
                            // 用户校验异常
                            HashMap<String, Object> logParams = new HashMap<>();
                            logParams.put("requestUrl", requestUrl);
                            logParams.put("errorCode", errorCode);
                            logParams.put("errorMsg", errorMsg);
                            logParams.put("action", "用户校验");
                            logParams.put("bizType", "login");
                            logParams.put("sdkVersion", "1.2.2.0");
                            LogReportHelper.reportLog(logParams, LoginLogHelper.getHeaders(), null);
                            break;
                    }
                } catch (Exception e) {
                    // Any exception during parsing or dispatch becomes failure code -1 with the
                    // exception message. This includes one thrown by the listener itself.
                    if (listener != null) {
                        listener.loadFailure(-1, e .getMessage());
                    }
                }
            }

            @Override
            public void onResponseError(String requestUrl, Map<String, Object> request,
                                        int code, String msg) {
                LogUtils.i(TAG, "login onResponseError code:" + code + ",msg:" + msg);
                if (listener != null) {
                    listener.loadFailure(code, msg);
                }
            }
        };

        String gameId = CommonMananger.getInstance().getGameId();
        // The same millisecond timestamp is sent as the time param and fed, as a string, into the
        // sign, so the two must stay one value.
        long itime = System.currentTimeMillis();
        String path = "user/grant";
        String api = "YOUR_SIGN_KEY";
        String sign = VerifyUtils.getVerifySign(gameId, uid, path, String.valueOf(itime), api);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("gameId", gameId);
        paramMap.put("time", itime);
        paramMap.put("sign", sign);

        final Map<String, String> hMap = LoginLogHelper.getHeaders();
        // User credentials travel only in the KBU header, as Base64 of uid|type|token. For
        // example, uid 12, type a and token t give the Base64 of "12|a|t".
        String KBUvalue = EncryptHelper.b64Encode(uid + "|" + type + "|" + token);
        hMap.put("KBU", KBUvalue);

        String url = GlobalManager.getInstance().getApiConfig().apiSDK3839Host().currentHost + path;
        // The response reaches logListener through a LogRequestListener that also carries the URL
        // and params.
        GlobalManager.getInstance().getHttpManager().requestPost(url, paramMap, hMap, new LogRequestListener(logListener, url, paramMap));
    }

    /**
     * 获取AccessToken
     */
    public void fetchAccessToken(String uid, String type, String userToken, final OnRequestListener listener) {
        AccessTokenCallback callback = new AccessTokenCallback(this, listener);

        JSONObject paramMap = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, so with these string
        // values this catch is not expected to run.
        try {
            paramMap.put("c", "authgame");
            paramMap.put("a", "getAccessToken");
            paramMap.put("v", "1546");
            paramMap.put("app_id", CommonMananger.getInstance().getGameId());
            paramMap.put("uid", uid);
            paramMap.put("type", type);
            paramMap.put("user_token", userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = GlobalManager.getInstance().getApiConfig().apiHykbHost().currentHost +
                "kuaibao/android/devsdk.php";
        // This call passes the JSONObject itself instead of the map used in grantLogin. Results
        // return through the AccessTokenCallback built above.
        GlobalManager.getInstance().getHttpManager().requestPost(url, paramMap, callback);
    }
}

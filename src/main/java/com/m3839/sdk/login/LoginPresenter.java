/*
 * Takes the credentials returned by the native login activity or by web login and sends them
 * through LoginModel.grantLogin. It then maps the grant result code to view calls. On code 1000 it
 * clears the shared cache and stores the nick, uid, type, token and login time, and it keeps the
 * access token in the public accessToken field. Tokens are masked before they are logged.
 */
package com.m3839.sdk.login;

import android.content.Intent;
import android.text.TextUtils;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.BaseBean;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.interfaces.IBaseModel;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.presenter.AbstractPresenter;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登录管理类
 */
public class LoginPresenter extends AbstractPresenter implements ILoginPresenter {
    /**
     * Set only on a 1000 grant result; for other codes it keeps its earlier value, and it can be
     * unset when the token fetch failed.
     */
    public String accessToken;        // AccessToken

    public LoginPresenter(ILoginView view) {
        super(view);
    }

    @Override
    public IBaseModel initModel() {
        return new LoginModel(this);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "checkLoginActivityResult requestCode:" + requestCode
                + ",resultCode:" + resultCode);

        // Result 100 with data means the activity returned credentials, and 2002 with data carries
        // a failure message. Anything else, including a null Intent, is shown as a cancel.
        if (resultCode == 100 && data != null) {
            String uid = data.getStringExtra("user_info_sdk_id");
            String token = data.getStringExtra("user_info_sdk_token");
            String type = data.getStringExtra("user_info_sdk_type");
            String nick = data.getStringExtra("user_info_sdk_nick");
            // An empty token is logged as it is; any other value becomes ***.
            String maskedToken = TextUtils.isEmpty(token) ? token : "***";
            LogUtils.i(TAG, "uid：" + uid + "，token：" + maskedToken + "，type：" + type + ",nick：" + nick);

            // All four fields must be non-empty. If one is missing, the view shows the login-data
            // error and the values are logged with the token masked; the server is not called.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(type) ||
                    TextUtils.isEmpty(token) ||TextUtils.isEmpty(nick)) {
                BaseBean baseBean = CommonRespCodeBean.errorLoginDataException();
                ((ILoginView) view).showLoginError(baseBean.getCode(), baseBean.getMsg());

                LogUtils.i(TAG, "checkLoginActivityResult onLoginFailure");
                String errorMsg = "用户数据异常:uid=" + uid + ",type=" + type + ",token=" + maskedToken + ",nick=" + nick;
                LoginLogHelper.logError(baseBean.getCode(), errorMsg);
                return;
            }
            LogUtils.i(TAG, "checkLoginActivityResult checkUser");
            checkUser(uid, nick, type, token);
        } else if (resultCode == 2002 && data != null){
            String failMsg = data.getStringExtra("user_info_sdk_failmsg");
            BaseBean baseBean = new CommonRespCodeBean(resultCode, failMsg);
            ((ILoginView) view).showLoginError(baseBean.getCode(), baseBean.getMsg());

            LoginLogHelper.logError(baseBean.getCode(), baseBean.getMsg());
        } else {
            BaseBean baseBean = CommonRespCodeBean.errorLoginCancel();
            ((ILoginView) view).showLoginError(baseBean.getCode(), baseBean.getMsg());
        }
    }

    public void handleWebLoginResult(String resp, int code, String msg) {
        // The regex keeps the "token": prefix and replaces the quoted value, so {"token":"abc"} is
        // logged as {"token":"***"}.
        LogUtils.i(TAG, "checkLoginWebResult code:" + code
                + ",msg:" + msg + ",json:" + (TextUtils.isEmpty(resp) ? resp
                : resp.replaceAll("(\"token\"\\s*:\\s*\")[^\"]*", "$1***")));
        // With code 100 but an empty body, or a body missing any of the four keys (getString
        // throws), only a log line is written and the view gets no callback.
        if (code == 100) {
            //登录成功
            if (!TextUtils.isEmpty(resp)) {
                try {
                    JSONObject data =
                            new JSONObject(resp);

                    String id = data.getString("userId");
                    String nick = data.getString("nick");
                    String token = data.getString("token");
                    String type = data.getString("loginType");

                    checkUser(id, nick, type, token);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "e:" + e.getMessage());
                }
            }
        } else {
            // 登录异常
            ((ILoginView) view).showLoginError(code, "");
        }
    }

    public void checkUser(final String uid, final String nick,
                          final String type, final String token) {
        ((ILoginModel) model).grantLogin(uid, nick, type, token,
                new OnRequestListener<LoginBean>() {
            @Override
            public void loadFailure(int code, String msg) {
                // Both callbacks return early when the view is finishing, so no cached state
                // changes after the screen closes.
                if (getLoginView().isFinishing()) {
                    return;
                }

                getLoginView().showLoginError(code, msg);
            }

            @Override
            public void loadSuccess(LoginBean loginBean) {
                if (getLoginView().isFinishing()) {
                    return;
                }

                switch (loginBean.getCode()) {
                    case 1000:
                        // The cache is cleared first. The new nick, user state and login time in
                        // seconds since the epoch are written after it.
                        SharedDataUtil.clearCache();
                        SharedDataUtil.setUserNick(nick);
                        // 记录AccessToken
                        accessToken = loginBean.getData().accessToken;
                        // 记录登录成功时的用户信息
                        SharedDataUtil.setUserState(uid, type, token);
                        SharedDataUtil.setLoginFirstTime(System.currentTimeMillis() / 1000);
                        getLoginView().showLoginSuccess(loginBean);
                        break;
                    case 2003:
                        // Codes 2003 and 2002 both show two buttons: exit with id 20003, and reset
                        // or switch with id 20004. 2003 shows the server msg, while 2002 shows the
                        // content that LoginModel read from data.
                        getLoginView().showResetDialog(loginBean.getMsg(),
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_exit),
                                20003,
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_login_reset), 20004);
                        break;
                    case 2002:
                        getLoginView().showTokenConflict(loginBean.getData().content,
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_exit),
                                20003,
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_login_switch), 20004);
                        break;
                    default:
                        getLoginView().showLoginError(loginBean.getCode(), loginBean.getMsg());
                        break;
                }
            }
        });
    }

    private ILoginView getLoginView() {
        return (ILoginView) view;
    }
}

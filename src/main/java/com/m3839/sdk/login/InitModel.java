/*
 * Posts the current game id to game/init, on the host chosen by the API config and with the login
 * module's common headers, then turns the JSON answer into an InitBean for the listener. Transport
 * and server errors go to loadFailure unchanged. Any answer that parses as JSON goes to
 * loadSuccess whatever its code, so checking the code is left to the listener.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.model.AbstractModel;
import com.m3839.sdk.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 描述：请求游戏初始化信息
 */
public class InitModel extends AbstractModel<IInitPresenter> implements IInitModel {

    public InitModel(IInitPresenter presenter) {
        super(presenter);
    }

    @Override
    public void requestInit(final OnRequestListener listener) {
        // The game id is read when the request is made, so a later CommonMananger.init with
        // another id changes the next request.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("gameId", CommonMananger.getInstance().getGameId());
        // The path is appended to currentHost as it is, with no separator added.
        String url = GlobalManager.getInstance().getApiConfig().apiSDK3839Host().currentHost + "game/init";
        GlobalManager.getInstance().getHttpManager().requestPost(url, paramMap, LoginLogHelper.getHeaders(),
                new OnHttpRequestListener() {
                    @Override
                    public void onResponseSuccess(String resp) throws JSONException {
                        LogUtils.i(TAG, "init onResponseSuccess response:" + resp);
                        // A body that is not JSON throws JSONException here; as LoginTest shows,
                        // the HTTP manager then calls onResponseError with -1 and the exception
                        // message, which reaches listener.loadFailure.
                        JSONObject jsonObject = new JSONObject(resp);
                        InitBean initBean = new InitBean();
                        // optInt and optString fall back to 0 and "" when code or msg is missing.
                        initBean.setCode(jsonObject.optInt("code"));
                        initBean.setMsg(jsonObject.optString("msg"));
                        InitBean.Data data = new InitBean.Data();
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A missing or non-object data field leaves name and icon null, but a Data
                        // object is still set on the bean.
                        if (dataObject != null) {
                            data.name = dataObject.optString("name");
                            data.icon = dataObject.optString("icon");
                        }
                        initBean.setData(data);
                        listener.loadSuccess(initBean);
                    }

                    @Override
                    public void onResponseError(int code, String msg) {
                        LogUtils.i(TAG, "init onResponseError code:" + code + ",msg:" + msg);
                        listener.loadFailure(code, msg);
                    }
                });
    }
}

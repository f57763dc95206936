/*
 * Posts a form query with the game id, the user id, the accumulated seconds and the last
 * antiToken, and turns the answer into view callbacks on the main thread. Each success stores the
 * returned antiToken for the next query and the id-card status, builds an AntiData from the data
 * object, and calls onAntiLoadSuccess before the status-specific callback. An HTTP failure, a JSON
 * error or a non-success code shows the network dialog instead.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.bean.PopButtonInfo;
import com.m3839.sdk.common.bean.PopLinkInfo;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 防沉迷 presenter：为登录用户查询防沉迷状态，按返回的 status 回调视图
 * （1 正常游戏，2 心跳，3 心跳 + 本地倒计时，4 心跳 + 远程倒计时，5 禁止游戏）。
 */
public class AntiPresenter implements IAntiPresenter {
    private static final String TAG = "AntiPresenter";

    private final IAntiView view;
    /**
     * Starts empty and is replaced on every successful answer, so each query echoes the token of
     * the one before; resetAntiToken empties it again.
     */
    private String antiToken = "";

    public AntiPresenter(IAntiView view) {
        this.view = view;
    }

    @Override
    public void requestAnti(long seconds) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("gameId", CommonMananger.getInstance().getGameId());
        paramMap.put("uid", SharedDataUtil.getUserId());
        paramMap.put("seconds", seconds);
        paramMap.put("antiToken", antiToken);
        Map<String, String> headers = new HashMap<>();
        // The extra header is the Base64 of the stored user id, type and token joined by |
        // characters, read fresh on each call.
        headers.put("KBU", EncryptHelper.b64Encode(SharedDataUtil.getUserId() + "|"
                + SharedDataUtil.getType() + "|" + SharedDataUtil.getToken()));
        String url = GlobalManager.getInstance().getApiConfig().apiSDK3839Host().currentHost + "anti/query";
        GlobalManager.getInstance().getHttpManager().requestPost(url, paramMap, headers, new OnHttpRequestListener() {
            @Override
            public void onResponseSuccess(String resp) throws JSONException {
                LogUtils.i(TAG, "anti onResponseSuccess response:" + resp);
                JSONObject jsonObject = new JSONObject(resp);
                // Any code other than 1000, including a missing code read as 0, shows the network
                // dialog and leaves antiToken untouched.
                if (jsonObject.optInt("code") != 1000) {
                    view.showNetworkBadDialog();
                    return;
                }
                // getJSONObject throws when data is missing; HttpManager catches that
                // JSONException and calls onResponseError, which also shows the network dialog.
                JSONObject data = jsonObject.getJSONObject("data");
                antiToken = data.optString("antiToken");
                SharedDataUtil.setUserIdcardStatus(data.optInt("idcard"));
                AntiData antiData = new AntiData();
                // heart defaults to 60 when absent, while countdown defaults to 0.
                antiData.heart = data.optInt("heart", 60);
                antiData.countDown = data.optInt("countdown");
                // A missing pops or heartPops array leaves its list empty, because parsePops skips
                // a null array.
                parsePops(data.optJSONArray("pops"), antiData.popInfos);
                parsePops(data.optJSONArray("heartPops"), antiData.heartPopInfos);
                view.onAntiLoadSuccess();
                // A status outside 1 to 5 still gets onAntiLoadSuccess but no further callback.
                switch (data.optInt("status")) {
                    case 1:
                        view.onAntiPlayGame();
                        break;
                    case 2:
                        view.onAntiPlayGameByHeart(antiData);
                        break;
                    case 3:
                        view.onAntiPlayGameByHeartAndLocalCountDown(antiData);
                        break;
                    case 4:
                        view.onAntiPlayGameByHeartAndRemoteCountDown(antiData);
                        break;
                    case 5:
                        view.onAntiBanGame(antiData);
                        break;
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                LogUtils.i(TAG, "anti onResponseError code:" + code + ",msg:" + msg);
                view.showNetworkBadDialog();
            }
        });
    }

    @Override
    public void resetAntiToken() {
        antiToken = "";
    }

    private static void parsePops(JSONArray array, List<AntiPopInfo> out) {
        // The null check is part of the loop condition, so a missing array yields no entries.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            AntiPopInfo info = new AntiPopInfo();
            // Missing fields read as 0 or as empty strings, so each scalar field is filled even
            // for a sparse item.
            info.type = item.optInt("type");
            info.publicPolicy = item.optString("publicPolicy");
            info.tipText = item.optString("tipText");
            info.durationText = item.optString("durationText");
            info.leftSeconds = item.optInt("leftSeconds");
            JSONArray warmTips = item.optJSONArray("warmTips");
            for (int j = 0; warmTips != null && j < warmTips.length(); j++) {
                info.warmTips.add(warmTips.optString(j));
            }
            JSONObject link = item.optJSONObject("detailLink");
            if (link != null) {
                info.detailLink = new PopLinkInfo(link.optString("name"), link.optString("url"));
            }
            JSONArray buttons = item.optJSONArray("buttons");
            for (int j = 0; buttons != null && j < buttons.length(); j++) {
                JSONObject button = buttons.optJSONObject(j);
                info.buttons.add(new PopButtonInfo(button.optString("name"), button.optString("func")));
            }
            JSONObject switchAccount = item.optJSONObject("switchAccount");
            if (switchAccount != null) {
                info.switchAccount = new AntiPopInfo.SwitchAccount();
                // show defaults to false when absent.
                info.switchAccount.show = switchAccount.optBoolean("show");
                info.switchAccount.text = switchAccount.optString("text");
            }
            out.add(info);
        }
    }
}

/*
 * Loads the real-name verification web page, passing orientation, game ID, user ID, login type and
 * token as query parameters. Its real-name result, close events and back-key presses are forwarded
 * to callback, cast to AntiManager.RealNameResultCallback.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.BaseBean;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.dialog.AbstractWebDialog;
import com.m3839.sdk.common.helper.URLHelper;
import com.m3839.sdk.common.util.SharedDataUtil;

/**
 * H5页面实名认证
 */
public class RealNameDialog extends AbstractWebDialog {

    /**
     * Must also implement AntiManager.RealNameResultCallback, since each use casts to it.
     */
    public RealNameCallback callback;

    @Override
    public String getUrl() {
        // Because "?" is appended directly, the base URL returned by realNameH5 must not already
        // carry a query string.
        String sb = URLHelper.getHelper().realNameH5() +
                // 屏幕方向
                "?orientaion=" + CommonMananger.getInstance().getOrientation() +
                // 游戏ID
                "&gameId=" + CommonMananger.getInstance().getGameId() +
                // 用户ID
                "&uid=" + SharedDataUtil.getUserId() +
                // 登录类型
                "&type=" + SharedDataUtil.getType() +
                // 用户Token
                "&token=" + SharedDataUtil.getToken() +
                // 防沉迷功能实名认证 用于版本区分
                "&version=1.1.0.0";
        return sb;
    }

    @Override
    public void onKeyCodeBackListener() {
        super.onKeyCodeBackListener();
        if (callback != null) {
            // The back key is reported through the close path, using the code and message from
            // errorCloseAntiDialog.
            BaseBean bean = CommonRespCodeBean.errorCloseAntiDialog();
            ((AntiManager.RealNameResultCallback) callback).onRealNameCloseCallback(bean.getCode(), bean.getMsg());
        }
    }

    @Override
    public void onRealNameCallback(int code, String msg) {
        // The base handling runs first, then the result is forwarded unchanged.
        super.onRealNameCallback(code, msg);
        if (callback != null) {
            ((AntiManager.RealNameResultCallback) callback).onRealNameCallback(code, msg);
        }
    }

    @Override
    public void onRealNameClose(int code, String msg) {
        super.onRealNameClose(code, msg);
        if (callback != null) {
            ((AntiManager.RealNameResultCallback) callback).onRealNameCloseCallback(code, msg);
        }
    }

    public interface RealNameCallback {
    }

}

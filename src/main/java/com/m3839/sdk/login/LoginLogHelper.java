/*
 * getHeaders builds a new map on every call with the current game id, SDK_VERSION and the platform
 * name, so a caller may change it freely. logError sends a login error report through
 * LogReportHelper with the error code, message, a fixed action text, bizType login and those same
 * headers.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.helper.LogReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：登录模块的公共请求头与异常上报
 */
public class LoginLogHelper {
    public static final String SDK_VERSION = "1.2.2.0";

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("gameId", String.valueOf(CommonMananger.getInstance().getGameId()));
        headers.put("sdkVersion", SDK_VERSION);
        headers.put("platform", "android");
        return headers;
    }

    public static void logError(int code, String msg) {
        HashMap<String, Object> logParams = new HashMap<>();
        logParams.put("errorCode", code);
        logParams.put("errorMsg", msg);
        logParams.put("action", "用户登录");
        logParams.put("bizType", "login");
        logParams.put("sdkVersion", SDK_VERSION);
        // LoginTest expects each report to reach log/report with errorCode=<code> among its
        // parameters.
        LogReportHelper.reportLog(logParams, getHeaders(), null);
    }
}

/*
 * Posts the log parameters as a form to log/report under the SDK host with the caller's headers,
 * answering the listener on the main thread like any HttpManager request.
 */
package com.m3839.sdk.common.helper;

import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;

import java.util.Map;

/**
 * 描述：异常日志上报
 */
public class LogReportHelper {

    public static void reportLog(Map<String, Object> params, Map<String, String> headers,
                                 OnHttpRequestListener listener) {
        String url = GlobalManager.getInstance().getApiConfig().apiSDK3839Host().currentHost + "log/report";
        GlobalManager.getInstance().getHttpManager().requestPost(url, params, headers, listener);
    }
}

package com.m3839.sdk.common.http.listener;

import java.util.Map;

/**
 * Like OnHttpRequestListener, but also told the URL and parameters of the request, for log reports.
 */
public interface OnLogHttpRequestListener {
    /**
     * Success and error both carry the request URL and parameters.
     */
    void onResponseSuccess(String requestUrl, Map<String, Object> requestParam, String resp);

    void onResponseError(String requestUrl, Map<String, Object> requestParam, int code, String msg);
}

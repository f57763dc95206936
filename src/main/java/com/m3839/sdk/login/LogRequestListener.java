/*
 * Captures the URL and parameter map when a request is made and passes them along with every
 * outcome, which fits the plain callbacks to the logging listener's signature. The map is kept by
 * reference, so changes the caller makes to it later show in what is passed on.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.http.listener.OnLogHttpRequestListener;

import java.util.Map;

/**
 * Hands an HTTP answer on to an OnLogHttpRequestListener together with the request's URL and
 * parameters.
 */
public class LogRequestListener implements OnHttpRequestListener {
    private final OnLogHttpRequestListener listener;
    private final String url;
    private final Map<String, Object> params;

    public LogRequestListener(OnLogHttpRequestListener listener, String url, Map<String, Object> params) {
        this.listener = listener;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onResponseSuccess(String resp) {
        listener.onResponseSuccess(url, params, resp);
    }

    @Override
    public void onResponseError(int code, String msg) {
        listener.onResponseError(url, params, code, msg);
    }
}

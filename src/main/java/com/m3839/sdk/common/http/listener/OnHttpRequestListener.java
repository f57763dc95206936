/*
 * HttpManager calls both methods on the main thread; a JSONException from onResponseSuccess
 * becomes onResponseError with code -1.
 */
package com.m3839.sdk.common.http.listener;

import org.json.JSONException;

public interface OnHttpRequestListener {
    void onResponseSuccess(String resp) throws JSONException;

    void onResponseError(int code, String msg);
}

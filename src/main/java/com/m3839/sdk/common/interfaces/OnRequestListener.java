/*
 * Generic callback carrying either a typed result or an error code and message.
 */
package com.m3839.sdk.common.interfaces;

public interface OnRequestListener<T> {
    void loadSuccess(T object);

    void loadFailure(int code, String msg);
}

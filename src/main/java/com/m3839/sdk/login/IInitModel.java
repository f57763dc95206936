/*
 * Contract for fetching a game's init data; the result or the error goes to the given listener.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.interfaces.OnRequestListener;

public interface IInitModel {
    void requestInit(OnRequestListener listener);
}

/*
 * Single callback reporting a real-name result as a code and a message.
 */
package com.m3839.sdk.anti.listener;

public interface AntiRealNameListener {
    void onAntiRealNameListener(int code, String msg);
}

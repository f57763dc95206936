/*
 * Argument-free callbacks through which the game hears of an exit, a closed dialog or a login
 * switch.
 */
package com.m3839.sdk.anti.listener;

/**
 * 由调用 SDK 的游戏实现
 */
public interface AntiListener {
    void onAntiExitGameListener();

    void onAntiCloseDialogListener();

    void onAntiSwitchLoginListener();
}

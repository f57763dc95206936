/*
 * Callbacks that report the init outcome: an error, the game's info, or an unauthorized game, plus
 * a check for whether the view is finishing.
 */
package com.m3839.sdk.login;

/**
 * 由调用 SDK 的游戏实现
 */
public interface IInitView {
    boolean isFinishing();

    void showInitError(int code, String msg);

    void showGameInfo(InitBean.Data data);

    void showUnauthorized(InitBean.Data data);
}

/*
 * Callbacks for the login outcome; each of the two dialog methods receives a left and a right
 * button text, each paired with an int id.
 */
package com.m3839.sdk.login;

/**
 * 由调用 SDK 的游戏实现
 */
public interface ILoginView {
    boolean isFinishing();

    void showLoginError(int code, String msg);

    void showLoginSuccess(LoginBean loginBean);

    void showResetDialog(String msg, String leftText, int leftId, String rightText, int rightId);

    void showTokenConflict(String content, String leftText, int leftId, String rightText, int rightId);
}

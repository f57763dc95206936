/*
 * Single entry point that starts loading the game's init info.
 */
package com.m3839.sdk.login;

public interface IInitPresenter {
    void initGameInfo();
}

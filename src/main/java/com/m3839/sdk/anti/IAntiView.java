/*
 * Callbacks that AntiPresenter makes on the main thread after each query: on success,
 * onAntiLoadSuccess first and then one chosen by status; on failure, showNetworkBadDialog.
 */
package com.m3839.sdk.anti;

/**
 * 防沉迷查询结果的视图回调
 */
public interface IAntiView {
    void onAntiLoadSuccess();

    void onAntiBanGame(AntiData antiData);

    void onAntiPlayGame();

    void onAntiPlayGameByHeart(AntiData antiData);

    void onAntiPlayGameByHeartAndLocalCountDown(AntiData antiData);

    void onAntiPlayGameByHeartAndRemoteCountDown(AntiData antiData);

    void showNetworkBadDialog();
}

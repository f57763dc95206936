package com.m3839.sdk.anti;

/**
 * 防沉迷查询结果的视图回调
 */
public interface j_2 {
    void onAntiLoadSuccess();

    void onAntiBanGame(c_2 antiData);

    void onAntiPlayGame();

    void onAntiPlayGameByHeart(c_2 antiData);

    void onAntiPlayGameByHeartAndLocalCountDown(c_2 antiData);

    void onAntiPlayGameByHeartAndRemoteCountDown(c_2 antiData);

    void showNetworkBadDialog();
}

package com.m3839.sdk.anti;

/**
 * 防沉迷 presenter
 */
public interface IAntiPresenter {
    /**
     * 查询防沉迷状态，带上心跳累计的秒数
     */
    void requestAnti(long seconds);

    /**
     * 重置防沉迷 token
     */
    void resetAntiToken();
}

package com.m3839.sdk.anti;

/**
 * 防沉迷 presenter
 */
public interface i_2 {
    /**
     * 查询防沉迷状态，带上心跳累计的秒数
     */
    void a(long seconds);

    /**
     * 重置防沉迷 token
     */
    void a();
}

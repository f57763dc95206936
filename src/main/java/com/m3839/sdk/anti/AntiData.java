package com.m3839.sdk.anti;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷数据
 */
public class AntiData {
    /** 心跳间隔（秒） */
    public int heart = 60;
    /** 本地倒计时（秒） */
    public int countDown;
    /** 立即显示的提示 */
    public List<AntiPopInfo> popInfos = new ArrayList<>();
    /** 本地倒计时结束后显示的提示 */
    public List<AntiPopInfo> heartPopInfos = new ArrayList<>();
}

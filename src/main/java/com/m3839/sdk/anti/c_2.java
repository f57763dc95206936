package com.m3839.sdk.anti;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷数据
 */
public class c_2 {
    /** 心跳间隔（秒） */
    public int a = 60;
    /** 本地倒计时（秒） */
    public int c;
    /** 立即显示的提示 */
    public List<AntiPopInfo> e = new ArrayList<>();
    /** 本地倒计时结束后显示的提示 */
    public List<AntiPopInfo> f = new ArrayList<>();
}

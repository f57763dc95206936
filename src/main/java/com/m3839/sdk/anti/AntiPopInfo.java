/*
 * Holds one prompt as filled by AntiPresenter.parsePops; the lists start empty rather than null,
 * while detailLink and switchAccount stay null when the response omits them.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.bean.PopButtonInfo;
import com.m3839.sdk.common.bean.PopLinkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷提示信息：type 1 为弹窗，type 2 为悬浮
 */
public class AntiPopInfo {
    public int type;
    public String publicPolicy;
    public String tipText;
    public String durationText;
    public int leftSeconds;
    public List<String> warmTips = new ArrayList<>();
    public PopLinkInfo detailLink;
    public List<PopButtonInfo> buttons = new ArrayList<>();
    public SwitchAccount switchAccount;

    public static class SwitchAccount {
        public boolean show;
        public String text;
    }
}

package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷心跳：累计游戏秒数，每隔给定秒数通知一次；本地倒计时结束时通知显示提示列表
 */
public class l_2 {
    public static final Handler k = new Handler(Looper.getMainLooper());

    /** 累计秒数，随每次查询发送 */
    public int c;
    /** 本地倒计时（秒） */
    public int e;
    /** 本地倒计时结束后的提示 */
    public final List<AntiPopInfo> f = new ArrayList<>();
    /** 状态 */
    public int i;
    private int interval;
    private int beat;
    private b_2 listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            c++;
            beat++;
            k.postDelayed(this, 1000);
            if (e > 0 && --e == 0 && listener != null) {
                listener.b();
            }
            if (beat >= interval) {
                beat = 0;
                if (listener != null) {
                    listener.a();
                }
            }
        }
    };

    public static class c_2 {
        public static final l_2 a = new l_2();
    }

    public static l_2 a() {
        return c_2.a;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /**
     * 开始心跳
     */
    public void a(int seconds) {
        k.removeCallbacks(tick);
        interval = seconds > 0 ? seconds : 60;
        beat = 0;
        k.postDelayed(tick, 1000);
    }

    /**
     * 停止并清空
     */
    public void b() {
        k.removeCallbacks(tick);
        beat = 0;
        e = 0;
        f.clear();
    }

    public interface b_2 {
        /** 心跳 */
        void a();

        /** 本地倒计时结束 */
        void b();
    }
}

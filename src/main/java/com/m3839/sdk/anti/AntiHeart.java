/*
 * start and stop drive one self-reposting tick on the main-thread HANDLER, which
 * AntiCountDownTimer also posts to. start cancels any pending tick and restarts the beat count but
 * keeps seconds, so the total carries across restarts. stop also clears countDown and popInfos and
 * likewise keeps seconds. countDown is set by the caller and only read by the tick.
 */
package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷心跳：累计游戏秒数，每隔给定秒数通知一次；本地倒计时结束时通知显示提示列表
 */
public class AntiHeart {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 累计秒数，随每次查询发送 */
    public int seconds;
    /** 本地倒计时（秒） */
    public int countDown;
    /** 本地倒计时结束后的提示 */
    public final List<AntiPopInfo> popInfos = new ArrayList<>();
    /** 状态 */
    public int status;
    private int interval;
    private int beat;
    private HeartListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            beat++;
            // The next tick is posted before the listener runs, so a listener that calls stop
            // still cancels it.
            HANDLER.postDelayed(this, 1000);
            // countDown is decremented only while positive, so finish fires once, on the tick that
            // takes it from 1 to 0; a zero countDown never fires.
            if (countDown > 0 && --countDown == 0 && listener != null) {
                listener.onCountDownFinish();
            }
            if (beat >= interval) {
                beat = 0;
                if (listener != null) {
                    listener.onHeart();
                }
            }
        }
    };

    public static class Holder {
        public static final AntiHeart INSTANCE = new AntiHeart();
    }

    public static AntiHeart getInstance() {
        return Holder.INSTANCE;
    }

    public void setListener(HeartListener listener) {
        this.listener = listener;
    }

    /**
     * 开始心跳
     */
    public void start(int heartSeconds) {
        HANDLER.removeCallbacks(tick);
        // Example: start(0) or a negative value beats every 60 seconds, and start(30) beats every
        // 30.
        interval = heartSeconds > 0 ? heartSeconds : 60;
        beat = 0;
        HANDLER.postDelayed(tick, 1000);
    }

    /**
     * 停止并清空
     */
    public void stop() {
        HANDLER.removeCallbacks(tick);
        beat = 0;
        countDown = 0;
        popInfos.clear();
    }

    public interface HeartListener {
        /** 心跳 */
        void onHeart();

        /** 本地倒计时结束 */
        void onCountDownFinish();
    }
}

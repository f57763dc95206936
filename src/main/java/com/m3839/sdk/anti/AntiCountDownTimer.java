/*
 * tick does nothing while stopped is true, so stopped must be cleared and seconds and listener set
 * before tick is posted to AntiHeart.HANDLER. From then on the tick reposts itself once a second
 * until it reaches zero, when it marks itself stopped. stop cancels any pending tick but leaves
 * seconds as it was.
 */
package com.m3839.sdk.anti;

/**
 * 防沉迷倒计时：每秒在 AntiHeart.HANDLER 上走一次，把剩余秒数告诉监听，到 0 时告诉结束
 */
public class AntiCountDownTimer {
    /** 已停止 */
    public boolean stopped = true;
    /** 剩余秒数 */
    public int seconds;
    /** 运行中 */
    public boolean running;
    public CountDownListener listener;
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            // Example: with seconds 3, successive ticks report 3, 2 and 1, and the fourth tick
            // reports done with 0 and does not repost.
            if (seconds <= 0) {
                running = false;
                stopped = true;
                if (listener != null) {
                    listener.onCountDown(true, 0);
                }
                return;
            }
            if (listener != null) {
                listener.onCountDown(false, seconds);
            }
            seconds--;
            AntiHeart.HANDLER.postDelayed(this, 1000);
        }
    };

    public static class Holder {
        public static final AntiCountDownTimer INSTANCE = new AntiCountDownTimer();
    }

    /**
     * 停止
     */
    public void stop() {
        stopped = true;
        running = false;
        AntiHeart.HANDLER.removeCallbacks(tick);
    }

    public interface CountDownListener {
        void onCountDown(boolean done, int remaining);
    }
}

package com.m3839.sdk.anti;

/**
 * 防沉迷倒计时：每秒在 l_2.k 上走一次，把剩余秒数告诉监听，到 0 时告诉结束
 */
public class k_2 {
    /** 已停止 */
    public boolean b = true;
    /** 剩余秒数 */
    public int c;
    /** 运行中 */
    public boolean d;
    public b_2 e;
    public final Runnable f = new Runnable() {
        @Override
        public void run() {
            if (b) {
                return;
            }
            if (c <= 0) {
                d = false;
                b = true;
                if (e != null) {
                    e.a(true, 0);
                }
                return;
            }
            if (e != null) {
                e.a(false, c);
            }
            c--;
            l_2.k.postDelayed(this, 1000);
        }
    };

    public static class c_2 {
        public static final k_2 a = new k_2();
    }

    /**
     * 停止
     */
    public void a() {
        b = true;
        d = false;
        l_2.k.removeCallbacks(f);
    }

    public interface b_2 {
        void a(boolean done, int remaining);
    }
}

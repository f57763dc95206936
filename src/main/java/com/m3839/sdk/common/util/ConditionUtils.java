/*
 * Debounces taps: isFastDoubleClick returns true when it is called less than 500 ms after its
 * previous call. One process-wide timestamp holds the previous call, and the first call returns
 * false because that timestamp starts at 0. Every call resets the timestamp, whether or not it
 * counted as fast.
 */
package com.m3839.sdk.common.util;

import android.os.SystemClock;

public class ConditionUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}

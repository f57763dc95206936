/*
 * Runs a Runnable on the main thread: inline when the caller is already on it, otherwise posted to
 * a Handler bound to the main Looper, where it runs later in post order.
 */
package com.m3839.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}

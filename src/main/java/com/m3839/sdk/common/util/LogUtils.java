/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * before it is logged.
 */
package com.m3839.sdk.common.util;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

package com.m3839.sdk.common.util;

import android.webkit.URLUtil;

public class StringUtils {
    public static boolean isValidHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}

/*
 * Looks up resource ids by name at run time in the app's own package; getIdentifier returns 0 when
 * no id or layout of that name exists.
 */
package com.m3839.sdk.common.util;

import android.content.Context;

public class ResourcesUtils {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}

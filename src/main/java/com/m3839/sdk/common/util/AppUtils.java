/*
 * Static helpers that take an activity: one checks that a named activity is installed, and the
 * other ends the app.
 */
package com.m3839.sdk.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Process;

public class AppUtils {

    /**
     * True when the box app is installed at a version that holds its id-card activity.
     */
    public static boolean checkHykbVersionCode(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            // The lookup throws when either the package or that activity is absent, and both cases
            // return false.
            activity.getPackageManager().getActivityInfo(new ComponentName("com.xmcy.hykb",
                    "com.xmcy.hykb.app.ui.idcard.IdCardActivity"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void killAllProcess(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        // The process is killed even when no activity was given.
        Process.killProcess(Process.myPid());
    }
}

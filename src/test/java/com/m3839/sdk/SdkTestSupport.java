/*
 * Starts a server and points the SDK at it, and waits by polling a condition while running what
 * other threads posted to the main looper.
 */
package com.m3839.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Starts the SDK server's stand-in, points the SDK at it, and waits for answers that come back
 * from the HTTP thread.
 */
public final class SdkTestSupport {
    public static final String GAME_ID = "10001";

    /**
     * Here init runs before the hosts are set; the caller owns the returned server and must stop
     * it.
     */
    public static SdkServer startServer(Context context) throws Exception {
        SdkServer server = new SdkServer(SdkServer.DATA_FILE);
        CommonMananger.getInstance().init(context, GAME_ID, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GlobalManager.getInstance().getApiConfig().apiSDK3839Host().currentHost = server.url();
        GlobalManager.getInstance().getApiConfig().apiHykbHost().currentHost = server.url();
        return server;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall time, so a condition still false about 10 s after the call raises
        // AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before each check so answers already posted run first; the 10 ms sleep lets the
            // HTTP thread post more between tries.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}

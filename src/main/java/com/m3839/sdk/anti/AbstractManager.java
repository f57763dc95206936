/*
 * Base for a manager that builds its presenter in the constructor and keeps activity pointing at
 * whichever activity of the application last resumed. The activity field must be set before
 * registerActivityLifecycleCallbacks is called, because the application is taken from it; with no
 * activity, nothing is registered. Registering again first drops the earlier registration, so the
 * callbacks are never added twice.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 防沉迷管理基类：持有当前 Activity 与 presenter，并跟随前台 Activity
 */
public abstract class AbstractManager<P> {
    public final String TAG = getClass().getSimpleName();
    public Activity activity;
    public P presenter;
    private Application application;

    /**
     * Only onActivityResumed does any work; the other callbacks are empty because the interface
     * requires them.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity resumed) {
                    activity = resumed;
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            };

    /**
     * initPresenter runs from this constructor, so a subclass override runs before the subclass's
     * own field initialisers and must not rely on them.
     */
    protected AbstractManager() {
        presenter = initPresenter();
    }

    public abstract P initPresenter();

    public void registerActivityLifecycleCallbacks() {
        unregisterActivityLifecycleCallbacks();
        if (activity != null) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void unregisterActivityLifecycleCallbacks() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application = null;
        }
    }
}

/*
 * Builder-style setters configure the layout, texts, click handlers, gravity and top offset.
 * setView must come before setText, setOnClickListener and show, because they all use the inflated
 * view. gravity and yOffset take effect only when show() attaches the view to the window's decor
 * view. show() attaches the view once and restarts the hide timer on every call. cancel() detaches
 * the view, drops any pending timer, and may run repeatedly or before show.
 */
package com.m3839.sdk.common.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 描述：显示在 Activity 内容之上的悬浮提示，duration 毫秒后自动隐藏
 */
public class HykbFloatView {
    private final Activity activity;
    private View view;
    private int duration;
    private int gravity;
    private int yOffset;
    /**
     * A single Runnable instance, so removeCallbacks in show and cancel can find and drop the
     * timer that was posted earlier.
     */
    private final Runnable hideRunnable = this::cancel;

    public HykbFloatView(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public HykbFloatView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public HykbFloatView setView(int layoutId) {
        // Inflated with a null parent, so the root's own layout params are dropped; show supplies
        // WRAP_CONTENT params with the chosen gravity instead.
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        return this;
    }

    public HykbFloatView setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public HykbFloatView setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public HykbFloatView setText(int id, CharSequence text) {
        ((TextView) view.findViewById(id)).setText(text);
        return this;
    }

    public HykbFloatView setOnClickListener(int id, OnClickListener listener) {
        // The lambda hands this float view to the handler together with the clicked child, so the
        // handler can, for example, cancel the overlay.
        view.findViewById(id).setOnClickListener(v -> listener.onClick(this, v));
        return this;
    }

    private boolean isShowing() {
        // Counts as shown while the view is attached to any parent; a view that was never set
        // counts as hidden.
        return view != null && view.getParent() != null;
    }

    public HykbFloatView show() {
        // A finishing activity gets neither the overlay nor a hide timer.
        if (activity.isFinishing()) {
            return this;
        }
        if (!isShowing()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            // yOffset becomes the view's top margin inside the decor view.
            params.topMargin = yOffset;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        }
        // The old timer is cleared first, so the hide delay counts from the latest show; a
        // duration of 0 or less keeps the view up until cancel.
        view.removeCallbacks(hideRunnable);
        if (duration > 0) {
            view.postDelayed(hideRunnable, duration);
        }
        return this;
    }

    public void cancel() {
        // No view was ever set, so there is nothing to detach.
        if (view == null) {
            return;
        }
        view.removeCallbacks(hideRunnable);
        // This check makes a second cancel, or a cancel after the timer has fired, do nothing.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

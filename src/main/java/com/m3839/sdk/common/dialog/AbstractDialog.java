/*
 * Base for the SDK's dialog fragments. A subclass names its layout, and onViewCreated inflates it
 * and then runs initView, the button refresh, initUI and initAfterUI, in that order. Button texts
 * and listeners may be set before or after the view exists, because each setter stores its value
 * and updateButtons applies it to whatever views are present. show adds the fragment
 * synchronously, and dismiss tolerates state loss.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m3839.sdk.common.R;

/**
 * 描述：SDK 弹窗基类；布局里的 btn_confirm / btn_cancel 为确定、取消按钮，文字为空时隐藏
 */
public abstract class AbstractDialog extends DialogFragment {
    public final String TAG = getClass().getSimpleName();

    private View rootView;
    private String confirmText;
    private String cancelText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // When a subclass bans back, both press and release are consumed so the dialog is not
            // cancelled, and onKeyCodeBackListener runs only on release, once per press.
            if (keyCode == KeyEvent.KEYCODE_BACK && isBanKeyCodeBack()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onKeyCodeBackListener();
                }
                return true;
            }
            return false;
        });
        initView(savedInstanceState);
        // Applies texts and listeners that were set before the view existed, when the setters
        // found no buttons to update.
        updateButtons();
        initUI();
        initAfterUI();
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initUI() {
    }

    public void initAfterUI() {
    }

    public View findViewById(int id) {
        // Returns null before onCreateView, which makes updateButtons do nothing at that point.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    public boolean isBanKeyCodeBack() {
        return false;
    }

    public void onKeyCodeBackListener() {
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setConfirm(String text) {
        confirmText = text;
        updateButtons();
    }

    public void setCancel(String text) {
        cancelText = text;
        updateButtons();
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
        updateButtons();
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
        updateButtons();
    }

    private void updateButtons() {
        updateButton((TextView) findViewById(R.id.btn_confirm), confirmText, confirmListener);
        updateButton((TextView) findViewById(R.id.btn_cancel), cancelText, cancelListener);
    }

    private static void updateButton(TextView button, String text, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setText(text);
        // A null or empty text hides the button, so the dialog shows only the buttons that were
        // given a label.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
    }

    /**
     * Shows at once over the activity; does nothing without a live activity or when already added.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || isAdded()) {
            return;
        }
        show(activity.getFragmentManager(), TAG);
        // Running the pending transaction builds the fragment before show returns, instead of on a
        // later frame.
        activity.getFragmentManager().executePendingTransactions();
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            // Allowing state loss lets dismiss run after the activity has saved its state without
            // throwing; a dialog that is not added is ignored.
            super.dismissAllowingStateLoss();
        }
    }
}

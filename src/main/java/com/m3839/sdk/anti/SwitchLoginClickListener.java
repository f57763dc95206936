/*
 * Handles taps on the switch-account row. It checks the dialog's current popInfo at click time and
 * notifies the callback, cast to AntiManager.DialogCallback, only when the row should be shown.
 */
package com.m3839.sdk.anti;

import android.view.View;

/**
 * Switch login click listener
 */
public class SwitchLoginClickListener implements View.OnClickListener {

    public final AntiDialog antiDialog;

    public SwitchLoginClickListener(AntiDialog antiDialog) {
        this.antiDialog = antiDialog;
    }

    @Override
    public void onClick(View v) {
        // Reading popInfo at click time means an update that turns switching off blocks the
        // callback even if the row was shown earlier.
        if (antiDialog.popInfo.switchAccount != null
                && antiDialog.popInfo.switchAccount.show
                && antiDialog.callback != null) {
            ((AntiManager.DialogCallback) antiDialog.callback).onAntiSwitchLoginCallback();
        }
    }
}

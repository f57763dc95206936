/*
 * Blocking dialog that neither touch nor back can cancel; its only button carries the exit label
 * and does nothing until a confirm listener is set.
 */
package com.m3839.sdk.common.dialog;

import android.os.Bundle;

import com.m3839.sdk.common.R;

/**
 * 描述：网络不良提示，只有一个确定按钮
 */
public class NetworkBadDialog extends AbstractDialog {

    @Override
    public int getLayoutId() {
        return R.layout.hykb_common_dialog_network;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setConfirm(getString(R.string.hykb_common_exit));
    }

    @Override
    public boolean isBanKeyCodeBack() {
        return true;
    }
}

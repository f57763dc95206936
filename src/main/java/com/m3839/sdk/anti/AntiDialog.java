/*
 * Shows a modal anti-addiction dialog that cannot be cancelled, built from an AntiPopInfo: policy
 * text, a countdown tip, warm tips, a detail link, an optional switch-account row and up to two
 * action buttons. popInfo must be set before initUI runs, because initData and updateTipText read
 * it without a null check. While the dialog is showing, updateTime refreshes the countdown and
 * updateInfoList swaps in new data and rebuilds the view. Button clicks go through
 * handleButtonClick, which starts real-name verification, exits the game or dismisses into a
 * float. Each result reaches the caller through callback, cast to AntiManager.DialogCallback.
 */
package com.m3839.sdk.anti;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.PopButtonInfo;
import com.m3839.sdk.common.dialog.AbstractDialog;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.ConditionUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.ScreenUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.common.util.StringUtils;
import com.m3839.sdk.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 疲劳防沉迷对话框
 */
public class AntiDialog extends AbstractDialog {

    public LinearLayout llContainer;
    public LinearLayout switchAccountLayout;
    public TextView switchAccountText;
    public TextView publicPolicyText;
    public TextView publicPolicyTipText;
    public TextView warmTipText;
    public TextView detailText;

    /**
     * The type-1 entry that drives all visible content; it keeps its previous value when a later
     * update brings no type-1 entry.
     */
    public AntiPopInfo popInfo;

    /**
     * updateInfoList replaces its contents as a whole; floatInfo below is the type-2 entry handed
     * over when the dialog turns into a float.
     */
    public List<AntiPopInfo> infoList = new ArrayList<>();
    public AntiPopInfo floatInfo;

    /**
     * Every use casts this to AntiManager.DialogCallback, so the assigned object must also
     * implement that interface.
     */
    public AntiDialogCallback callback;

    @Override
    public int getLayoutId() {
        return R.layout.hykb_anti_dialog_anti;
    }

    @Override
    public void initUI() {
        super.initUI();
        // initData fills the views bound in initView, so it relies on initView having already run.
        initData();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        switchAccountLayout = (LinearLayout) findViewById(R.id.ll_switch_account);
        switchAccountText = (TextView) findViewById(R.id.tv_switch_account);
        publicPolicyText = (TextView) findViewById(R.id.tv_public_policy);
        publicPolicyTipText = (TextView) findViewById(R.id.tv_public_policy_tip);
        warmTipText = (TextView) findViewById(R.id.tv_warm_tip);
        detailText = (TextView) findViewById(R.id.tv_detail);

        // 取消窗体的外部 点击取消 事件
        setCanceledOnTouchOutside(false);
        // 设置不能使用返回键取消 限制关闭
        setCancelable(false);

        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens only if its URL passes isValidHttpUrl; otherwise the tap does
                // nothing, even though initData shows the text whenever name and URL are
                // non-empty.
                if (popInfo != null && popInfo.detailLink != null && StringUtils.isValidHttpUrl(popInfo.detailLink.getUrl())) {
                    Intent intent = new Intent();
                    // 指定intent的动作：可以打开浏览器
                    intent.setAction(Intent.ACTION_VIEW);
                    // 指定intent的数据：设置要显示的网页
                    intent.setData(Uri.parse(popInfo.detailLink.getUrl()));
                    // 调用startActivity()来执行这个intent
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean isBanKeyCodeBack() {
        // Together with setCancelable(false), this keeps the back key from closing the dialog, so
        // only a button action can close it.
        return true;
    }

    /**
     * Also called again from updateInfoList, so it must work on a dialog that is already
     * populated.
     */
    public final void initData() {
        LogUtils.i(TAG, "initData");
        // 公共政策
        if (!TextUtils.isEmpty(popInfo.publicPolicy)) {
            setHtmlText(publicPolicyText, popInfo.publicPolicy);
        }

        // 公共政策辅助文字
        updateTipText();

        // 防沉迷信息
        if (popInfo.warmTips == null || popInfo.warmTips.size() == 0) {
            warmTipText.setVisibility(View.GONE);
        } else {
            String warmText;
            List<String> antiTipList = popInfo.warmTips;
            if (antiTipList == null) {
                warmText = "";
            } else {
                // Tips are joined with no separator, so any line breaks must be in the HTML
                // itself, e.g. ["a<br>", "b"] gives "a<br>b".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < antiTipList.size(); i++) {
                    builder.append(antiTipList.get(i));
                }
                warmText = builder.toString();
            }
            setHtmlText(warmTipText, warmText);
            warmTipText.setVisibility(View.VISIBLE);
        }

        // 详情
        if (popInfo.detailLink != null && !TextUtils.isEmpty(popInfo.detailLink.getName()) && !TextUtils.isEmpty(popInfo.detailLink.getUrl())) {
            detailText.setText(popInfo.detailLink.getName());
            detailText.setVisibility(View.VISIBLE);
        } else {
            detailText.setVisibility(View.GONE);
        }

        // 按钮文字
        if (popInfo.buttons != null && popInfo.buttons.size() > 0) {
            setConfirm(popInfo.buttons.get(0).name);
            setCancel("");
            setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleButtonClick(AntiDialog.this, popInfo.buttons.get(0));
                }
            });

            if (popInfo.buttons.size() > 1) {
                setConfirm(popInfo.buttons.get(1).name);
                setCancel(popInfo.buttons.get(0).name);

                setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(AntiDialog.this, popInfo.buttons.get(1));
                    }
                });
                setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(AntiDialog.this, popInfo.buttons.get(0));
                    }
                });
            }
        }

        // 切换账号
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llContainer.getLayoutParams();
        if (popInfo.switchAccount != null && popInfo.switchAccount.show) {
            layoutParams.topMargin = ScreenUtils.dip2px(getContext(), 18.0F);
            switchAccountLayout.setVisibility(View.VISIBLE);
            switchAccountText.setText(popInfo.switchAccount.text);
            switchAccountLayout.setEnabled(true);
            switchAccountLayout.setClickable(true);
            switchAccountLayout.setOnClickListener(new SwitchLoginClickListener(this));
        } else {
            layoutParams.topMargin = ScreenUtils.dip2px(getContext(), 0.0F);
            switchAccountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored when the dialog is hidden or has no popInfo; otherwise it stores the remaining
     * seconds and re-renders the tip.
     */
    public void updateTime(int left) {
        LogUtils.i(TAG, "update");
        if (!isShowing()) {
            return;
        }

        if (popInfo == null) {
            return;
        }

        popInfo.leftSeconds = left;
        updateTipText();
    }

    /**
     * On API 24 and later, the legacy flag gives the same parsing as the one-argument form used on
     * older versions.
     */
    public final void setHtmlText(TextView textView, String html) {
        // noinspection deprecation
        Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml(html);
        textView.setText(spanned);
    }

    /**
     * Works only while showing. It clears button texts and listeners first so that initData can
     * rebuild them from the new popInfo.
     */
    public void updateInfoList(List<AntiPopInfo> dialogInfo) {
        LogUtils.i(TAG, "update 22");
        if (!isShowing()) {
            return;
        }

        infoList.clear();
        infoList.addAll(dialogInfo);
        setCancel("");
        setConfirm("");
        setOnConfirmClickListener(null);
        setOnCancelClickListener(null);

        // Later entries of the same type overwrite earlier ones, e.g. [type 2, type 1] sets
        // floatInfo from the first entry and popInfo from the second.
        for (int i = 0, size = infoList != null ? infoList.size() : 0; i < size; i++) {
            AntiPopInfo antiPopInfo = infoList.get(i);
            if (antiPopInfo != null) {
                if (antiPopInfo.type == 1) {
                    popInfo = antiPopInfo;
                } else if (antiPopInfo.type == 2) {
                    floatInfo = antiPopInfo;
                }
            }
        }

        // Returns only if no type-1 entry has ever been seen, since popInfo is not reset before
        // the loop.
        if (popInfo == null) {
            return;
        }

        // 初始化数据逻辑
        initData();
        initAfterUI();
    }

    public static void handleButtonClick(AntiDialog antiDialog, PopButtonInfo buttonInfo) {
        // Unknown func values fall through and do nothing; a null func would throw, as a switch on
        // a null String throws NullPointerException.
        switch (buttonInfo.getFunc()) {
            // 点击进行实名认证
            case "wssfxx":
                if (ConditionUtils.isFastDoubleClick()) {
                    return;
                }
                // If the version check fails, the manager's own real-name flow is used instead of
                // the external activity.
                if (!AppUtils.checkHykbVersionCode(antiDialog.getActivity())) {
                    AntiManager.getInstance().doRealName();
                    return;
                }
                String component = "com.xmcy.hykb";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("uid", SharedDataUtil.getUserId());
                intent.putExtra("nick", SharedDataUtil.getUserNick());
                intent.putExtra("platform", SharedDataUtil.getType());
                intent.putExtra("app_id", CommonMananger.getInstance().getGameId());
                intent.putExtra("key", "loginsdk");
                // Launches another app's ID-card screen by explicit component, passing user,
                // platform and game IDs. The request code 1002 is matched in onActivityResult.
                intent.setComponent(new ComponentName(component, "com.xmcy.hykb.app.ui.idcard.IdCardActivity"));
                antiDialog.startActivityForResult(intent, 1002);
                break;

            // 点击确定退出游戏
            case "exit_game":
                antiDialog.dismiss();
                if (antiDialog.callback != null) {
                    ((AntiManager.DialogCallback) antiDialog.callback).onAntiExitGameCallback();
                }
                CommonMananger.getInstance().setInitOk(false);
                AppUtils.killAllProcess(antiDialog.getActivity());
                break;

            // 点击成功弹出浮标
            case "exit_popup":
                if (antiDialog.callback != null) {
                    ((AntiManager.DialogCallback) antiDialog.callback).onAntiRemoveDialogCallback(antiDialog.floatInfo);
                }
                antiDialog.dismiss();
                break;
        }
    }

    // 更新未成年者保护制度时段文字
    public final void updateTipText() {
        // Guards calls made before initView has bound the views.
        if (publicPolicyTipText == null) {
            return;
        }

        if (!TextUtils.isEmpty(popInfo.durationText)) {
            publicPolicyTipText.setVisibility(View.VISIBLE);
            int min = 0;
            int sec = 0;
            int left = popInfo.leftSeconds;
            // Splits seconds into minutes and seconds, e.g. 125 gives min 2 and sec 5, while 45
            // gives min 0 and sec 45.
            if (left >= 60) {
                min = left / 60;
            }

            if (left >= 60) {
                sec = left % 60;
            } else {
                sec = left;
            }

            // %min% and %sec% are filled into durationText, and the result replaces %before_start%
            // in tipText, so tipText must be non-null here.
            String duration = popInfo.durationText
                    .replace("%min%", min + "")
                    .replace("%sec%", sec + "");
            String tipText = popInfo.tipText.replace("%before_start%", duration);
            setHtmlText(publicPolicyTipText, tipText);
        } else {
            if (TextUtils.isEmpty(popInfo.tipText)) {
                publicPolicyTipText.setVisibility(View.GONE);
            } else {
                publicPolicyTipText.setVisibility(View.VISIBLE);
                setHtmlText(publicPolicyTipText, popInfo.tipText);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, and a null data is ignored. A false status only shows the
        // returned message, if there is one.
        if (requestCode == 1002) {
            if (data != null) {
                boolean status = data.getBooleanExtra("status", false);
                String msg = data.getStringExtra("msg");
                LogUtils.i("anti_sdk", "status = " + status + ", msg = " + msg);
                if (status) {
                    if (callback != null) {
                        ((AntiManager.DialogCallback) callback).onAntiRealNameSuccessCallback();
                    }
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(getActivity(), msg);
                    }
                }
            }
        }
    }

    /**
     * Has no methods; each caller casts it to AntiManager.DialogCallback.
     */
    public interface AntiDialogCallback {
    }
}

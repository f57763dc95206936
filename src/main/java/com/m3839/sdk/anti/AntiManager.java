/*
 * Runs the play-limit checks for a game session as a singleton view that reacts to results from
 * its presenter. start stores the activity and listener and sends the first query with 0 seconds.
 * The presenter then calls one of the onAnti methods, which start or stop the shared heartbeat and
 * countdown timer and show or dismiss the blocking dialog, the floating tip and the real-name
 * dialog. Heartbeat ticks resend the query with the heartbeat's seconds, and the end of the
 * countdown resets the token and queries again from 0. Dialog and float fields are kept and reused
 * between calls.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.anti.listener.AntiRealNameListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.PopLinkInfo;
import com.m3839.sdk.common.dialog.NetworkBadDialog;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.ScreenUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.common.view.floatview.HykbFloatView;
import com.m3839.sdk.common.view.floatview.OnClickListener;

import java.util.List;

public class AntiManager extends AbstractManager<IAntiPresenter> implements IAntiView {

    /**
     * Latest data passed to an onAnti callback; only showNetworkBadDialog reads it back, for the
     * heartbeat interval.
     */
    private AntiData antiData;

    /**
     * Replaced by showAntiDialog whenever it is not on screen; countDownListener updates its
     * remaining time.
     */
    public AntiDialog antiDialog;
    public RealNameDialog realNameDialog;
    public NetworkBadDialog networkBadDialog;
    /**
     * Null until showAntiFloat builds it, and null again after the close button; cancelling it
     * elsewhere keeps the reference.
     */
    public HykbFloatView hykbFloatView;

    AntiListener listener;
    AntiRealNameListener realNameListener;

    /**
     * Counts retries in showNetworkBadDialog; reset by a successful load or by release.
     */
    private int retryCount = 0;
    /**
     * Set by setPaidBiz and never cleared in this class.
     */
    private boolean paidBiz = false;

    /**
     * Holder-class singleton: INSTANCE is created when getInstance first touches Holder.
     */
    public static class Holder {
        public static final AntiManager INSTANCE = new AntiManager();
    }

    private AntiManager() {
        // Field initializers run before this body, so heartListener is already assigned when it is
        // registered with the heartbeat.
        AntiHeart.getInstance().setListener(heartListener);
    }

    public static AntiManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Dialog button callbacks that AntiDialog and SwitchLoginClickListener call.
     */
    public interface DialogCallback extends AntiDialog.AntiDialogCallback {
        void onAntiExitGameCallback();

        void onAntiRemoveDialogCallback(AntiPopInfo floatInfo);

        void onAntiRealNameSuccessCallback();

        void onAntiSwitchLoginCallback();
    }

    /**
     * Page callbacks that RealNameDialog calls.
     */
    public interface RealNameResultCallback extends RealNameDialog.RealNameCallback {
        void onRealNameCallback(int code, String msg);

        void onRealNameCloseCallback(int code, String msg);
    }

    /**
     * Shared by every AntiDialog that showAntiDialog builds. Exit and switch-login reach the
     * listener only when one is set, closing the dialog turns its float info into a floating tip,
     * and a real-name success resends the query with the heartbeat's current seconds.
     */
    private DialogCallback onAntiDialogListener = new DialogCallback() {
        @Override
        public void onAntiExitGameCallback() {
            if (listener != null) {
                listener.onAntiExitGameListener();
            }
        }

        @Override
        public void onAntiRemoveDialogCallback(AntiPopInfo floatInfo) {
            showAntiFloat(floatInfo);
        }

        @Override
        public void onAntiRealNameSuccessCallback() {
            presenter.requestAnti(AntiHeart.Holder.INSTANCE.seconds);
        }

        @Override
        public void onAntiSwitchLoginCallback() {
            if (listener != null) {
                listener.onAntiSwitchLoginListener();
            }
        }
    };

    /**
     * 防沉迷心跳监听
     */
    private AntiHeart.HeartListener heartListener = new AntiHeart.HeartListener() {
        @Override
        public void onHeart() {
            presenter.requestAnti(AntiHeart.Holder.INSTANCE.seconds);
        }

        @Override
        public void onCountDownFinish() {
            // When the heartbeat's own countdown ends, the pop infos that startHeart copied in
            // decide between dialog and float.
            showAntiDialogOrFloat(AntiHeart.Holder.INSTANCE.popInfos);
        }
    };

    /**
     * 防沉迷倒计时监听
     */
    private AntiCountDownTimer.CountDownListener countDownListener = new AntiCountDownTimer.CountDownListener() {
        @Override
        public void onCountDown(boolean done, int remaining) {
            // When the countdown ends the token is reset and a fresh query starts from 0; until
            // then the dialog, if one was built, shows the remaining value.
            if (done) {
                resetAntiToken();
                // 重新获取
                presenter.requestAnti(0L);
            } else if (antiDialog != null) {
                antiDialog.updateTime(remaining);
            }
        }
    };

    private void showAntiDialog(List<AntiPopInfo> list) {
        LogUtils.i(TAG, "showAntiDialog ");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 防沉迷弹窗提示，隐藏悬浮球
        if (hykbFloatView != null) {
            hykbFloatView.cancel();
        }
        // An empty or null list returns after the float was already cancelled, leaving neither on
        // screen.
        if (list == null || list.size() <= 0) {
            return;
        }
        // Runs on the main thread: a dialog already on screen only gets its list replaced, and any
        // other dialog is dismissed and replaced by a new one wired to onAntiDialogListener.
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (antiDialog != null && antiDialog.isShowing()) {
                    LogUtils.i(TAG, "showAntiDialog update");
                    antiDialog.updateInfoList(list);
                } else {
                    LogUtils.i(TAG, "showAntiDialog show");
                    if (antiDialog != null) {
                        antiDialog.dismiss();
                    }
                    antiDialog = new AntiDialog();
                    antiDialog.callback = onAntiDialogListener;
                    if (!antiDialog.isShowing()) {
                        AntiDialog dialog = antiDialog;
                        Activity dialogActivity = activity;
                        // 载入弹窗信息：类型 1 为弹窗，类型 2 为悬浮
                        dialog.infoList.clear();
                        dialog.infoList.addAll(list);
                        List<AntiPopInfo> infoList = dialog.infoList;
                        int count = infoList != null ? infoList.size() : 0;
                        // The last type 1 entry becomes popInfo and the last type 2 entry becomes
                        // floatInfo, so for a list of [type 2, type 1] the dialog gets both; the
                        // dialog is shown only when popInfo is non-null after the loop.
                        for (int index = 0; index < count; index++) {
                            AntiPopInfo popInfo = dialog.infoList.get(index);
                            if (popInfo != null) {
                                int type = popInfo.type;
                                if (type == 1) {
                                    dialog.popInfo = popInfo;
                                } else if (type == 2) {
                                    dialog.floatInfo = popInfo;
                                }
                            }
                        }
                        if (dialog.popInfo != null) {
                            dialog.show(dialogActivity);
                        }
                    }
                }
            }
        });
    }

    final void showAntiDialogOrFloat(List<AntiPopInfo> popInfoList) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown");
        int size;
        // Chooses by list size. One entry shows a dialog for type 1 or a float for type 2. Two
        // entries show the dialog when either is type 1, and the dialog also takes any type 2
        // entry as its float info. Two entries without type 1, or three or more entries, show
        // nothing.
        if(popInfoList == null || popInfoList.size() <= 0) {
            return;
        }
        size = popInfoList.size();
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown size:" + size);
        if(size == 1){
            AntiPopInfo popInfo = popInfoList.get(0);
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown type:" + popInfo.type);
            int type = popInfo.type;
            if(type == 1){
                // 防沉迷弹窗
                showAntiDialog(popInfoList);
            }else if(type == 2){
                showAntiFloat(popInfo);
            }
        }else if(size == 2 && ((popInfoList.get(0).type == 1 || popInfoList.get(1).type == 1))){
            showAntiDialog(popInfoList);
        }
    }

    final void showAntiFloat(final AntiPopInfo info) {
        LogUtils.i(TAG, "showAntiFloat ");

        if (info == null) {
            return;
        }
        final String tipText = info.tipText;
        final PopLinkInfo linkInfo = info.detailLink;

        // A float already built for the current activity is updated in place; a null view, or one
        // built for another activity, is replaced by a new one.
        if (hykbFloatView != null && hykbFloatView.getContext() == activity) {
            // 已经显示
            LogUtils.i(TAG, "showAntiFloat 22222");
            hykbFloatView.setText(
                    ResourcesUtils.getId(activity, "tv_tip"),
                    Html.fromHtml(tipText));
            hykbFloatView.setText(
                    ResourcesUtils.getId(activity, "tv_detail"),
                    linkInfo != null ? linkInfo.getName() : "");
            hykbFloatView.show();
        } else {
            LogUtils.i(TAG, "showAntiFloat 3333");
            // The close button cancels the view and clears the field, so the next call builds a
            // new view.
            hykbFloatView = new HykbFloatView(activity)
                    .setDuration(5000)
                    .setView(ResourcesUtils.getLayoutId(activity, "hykb_anti_float_pop"))
                    .setGravity(Gravity.TOP | Gravity.START)
                    .setYOffset(ScreenUtils.dip2px(activity, 8.0F))
                    .setText(
                            ResourcesUtils.getId(activity, "tv_tip"),
                            Html.fromHtml(tipText))
                    .setText(
                            ResourcesUtils.getId(activity, "tv_detail"),
                            linkInfo != null ? linkInfo.getName() : "")
                    .setOnClickListener(
                            ResourcesUtils.getId(activity, "iv_close"),
                            new OnClickListener() {
                                @Override
                                public void onClick(HykbFloatView view, View v) {
                                    view.cancel();
                                    hykbFloatView = null;
                                }
                            })
                    .setOnClickListener(
                            ResourcesUtils.getId(activity, "tv_detail"),
                            new OnClickListener() {
                                @Override
                                public void onClick(HykbFloatView view, View v) {
                                    // Tapping the detail text does nothing when there is no link
                                    // or its URL is empty; otherwise the URL opens in an
                                    // ACTION_VIEW intent started from the current activity.
                                    if (linkInfo != null) {
                                        if (!TextUtils.isEmpty(linkInfo.getUrl())) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri uri = Uri.parse(linkInfo.getUrl());
                                            intent.setData(uri);
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            })
                    .show();
        }
    }

    /**
     * 防沉迷查询网络不良弹窗
     */
    private void showNetworkBadDialogInner() {
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The dialog and its confirm handler are built once and reused. Confirm tells the
                // listener to exit, marks common init as not done and calls
                // AppUtils.killAllProcess.
                if(networkBadDialog == null) {
                    networkBadDialog = new NetworkBadDialog();
                    networkBadDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onAntiExitGameListener();
                            }
                            CommonMananger.getInstance().setInitOk(false);
                            AppUtils.killAllProcess(activity);
                        }
                    });
                }
                networkBadDialog.show(activity);
            }
        });
    }

    /**
     * 启动账号防沉迷
     */
    private void startHeart(AntiData antiData) {
        // Both timers stop first so that only one heartbeat runs; the heartbeat then takes its
        // countdown from antiData, and heartPopInfos are appended to its pop list.
        AntiCountDownTimer.Holder.INSTANCE.stop();
        AntiHeart heart = AntiHeart.Holder.INSTANCE;
        heart.stop();
        int countDown = antiData.countDown;
        List<AntiPopInfo> heartPopInfos = antiData.heartPopInfos;
        heart.countDown = countDown;
        if (heartPopInfos != null) {
            heart.popInfos.addAll(heartPopInfos);
        }
        // The heartbeat is started with antiData.heart, which showNetworkBadDialog also passes,
        // falling back to 60.
        heart.start(antiData.heart);
    }

    @Override
    public void onAntiLoadSuccess() {
        // A successful load resets the retry budget used by showNetworkBadDialog.
        retryCount = 0;
    }

    @Override
    public void onAntiBanGame(AntiData antiData) {
        LogUtils.i(TAG, "onAntiBanGame");
        this.antiData = antiData;
        // The ban dialog replaces the heartbeat: lifecycle callbacks are unregistered and the
        // heartbeat stops, so no heartbeat tick resends the query and the countdown below takes
        // over.
        showAntiDialog(antiData.popInfos);
        unregisterActivityLifecycleCallbacks();
        AntiHeart.Holder.INSTANCE.stop();
        // Only the first pop info sets the countdown; an empty list shows no dialog and starts no
        // timer.
        if (antiData.popInfos.size() > 0) {
            AntiPopInfo info = antiData.popInfos.get(0);
            AntiCountDownTimer timer = AntiCountDownTimer.Holder.INSTANCE;
            timer.stop();
            // Timer takes its count from info.leftSeconds; it is posted only when not already running and
            // the count is positive.
            int countDown = timer.seconds = info.leftSeconds;
            timer.listener = countDownListener;
            if (!timer.running && countDown > 0) {
                AntiHeart.HANDLER.post(timer.tick);
                timer.running = true;
                timer.stopped = false;
            }
        }
    }

    @Override
    public void onAntiPlayGame() {
        // Unrestricted play: both timers stop, lifecycle callbacks are unregistered and every
        // dialog and float is dismissed, so nothing in this class queries again.
        LogUtils.i(TAG, "onAntiPlayGame");
        AntiCountDownTimer.Holder.INSTANCE.stop();
        AntiHeart.Holder.INSTANCE.stop();
        unregisterActivityLifecycleCallbacks();
        dismissAntiDialogOrFloat();
        dismissRealNameDialog();
    }

    @Override
    public void onAntiPlayGameByHeart(AntiData antiData) {
        // Heartbeat-only play: the heartbeat restarts from antiData and the blocking and real-name
        // dialogs close, but a float already on screen is left as it is.
        LogUtils.i(TAG, "onAntiPlayGameByHeart");
        this.antiData = antiData;
        startHeart(antiData);
        dismissAntiDialog();
        dismissRealNameDialog();
    }

    @Override
    public void onAntiPlayGameByHeartAndLocalCountDown(AntiData antiData) {
        // With no pop infos this behaves like onAntiPlayGameByHeart; otherwise the dialog or float
        // is chosen at once and the real-name dialog stays open.
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown");
        this.antiData = antiData;
        startHeart(antiData);
        if (antiData.popInfos.size() == 0) {
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown 222");
            dismissAntiDialog();
            dismissRealNameDialog();
        } else {
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown 333");
            showAntiDialogOrFloat(antiData.popInfos);
        }
    }

    @Override
    public void onAntiPlayGameByHeartAndRemoteCountDown(AntiData antiData) {
        // Both dialogs are dismissed first, then the pop infos decide between a new dialog and the
        // float.
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown");
        this.antiData = antiData;
        startHeart(antiData);
        dismissAntiDialog();
        dismissRealNameDialog();
        showAntiDialogOrFloat(antiData.popInfos);
    }


    /**
     * 重置
     */
    public void resetAntiToken() {
        // Without a presenter nothing is reset, not even the heartbeat's seconds.
        if (presenter == null) {
            return;
        }
        // Resetting the heartbeat's seconds to 0 here makes the next request start from 0.
        AntiHeart.Holder.INSTANCE.seconds = 0;
        presenter.resetAntiToken();
    }

    public void doRealName() {
        doRealName(null);
    }

    public void doRealName(AntiRealNameListener realNameListener) {
        this.realNameListener = realNameListener;
        // realNameDialog is built once and shown again on every call, using whatever activity is
        // current.
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog();
            realNameDialog.callback = new RealNameResultCallback() {
                @Override
                public void onRealNameCallback(int result, String msg) {
                    // For every result the dialog closes and the caller gets the code; listener
                    // gets onAntiCloseDialogListener whatever the code is.
                    realNameDialog.dismiss();
                    notifyRealNameListener(result, msg);
                    // 实名成功刷新用户防沉迷角色
                    // After a successful real-name the query is rerun with the current heartbeat
                    // value so the user's role is refreshed.
                    if (result == 1000) {
                        presenter.requestAnti(AntiHeart.Holder.INSTANCE.seconds);
                    }
                    if(listener != null){
                        listener.onAntiCloseDialogListener();
                    }
                }

                @Override
                public void onRealNameCloseCallback(int code, String msg) {
                    // The page or back key closed the dialog; the caller gets the close code and
                    // the anti dialog under it stays.
                    LogUtils.i(TAG, "onRealNameClose code:" + code + ",msg:" + msg);
                    notifyRealNameListener(code, msg);
                }
            };
        }
        realNameDialog.show(activity);
    }

    /**
     * Reads the field, so the dialog's callback, built on the first call, reaches the listener of
     * the latest doRealName call.
     */
    private void notifyRealNameListener(int code, String msg) {
        if (realNameListener != null) {
            realNameListener.onAntiRealNameListener(code, msg);
        }
    }

    final void dismissAntiDialog() {
        if (antiDialog != null) {
            antiDialog.dismiss();
        }
    }

    public void dismissRealNameDialog() {
        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }
    }

    private void dismissAntiFloat() {
        if (hykbFloatView != null) {
            hykbFloatView.cancel();
        }
    }

    /**
     * Clears both on-screen elements; the real-name dialog is left to dismissRealNameDialog.
     */
    private void dismissAntiDialogOrFloat() {
        dismissAntiFloat();
        dismissAntiDialog();
    }

    /**
     * activity is set before the first query so that the presenter's callbacks can show dialogs on
     * it; lifecycle callbacks are registered afterwards.
     */
    public void start(Activity activity, AntiListener listener) {
        this.listener = listener;
        this.activity = activity;
        LogUtils.i(TAG, "anti start ...");
        presenter.requestAnti(0L);
        registerActivityLifecycleCallbacks();
    }

    /**
     * 取消定时任务
     */
    public void stopAnti() {
        // Undoes start: the token and the heartbeat's seconds are reset, both timers stop,
        // lifecycle callbacks are unregistered and every dialog and float is dismissed.
        resetAntiToken();
        AntiCountDownTimer.Holder.INSTANCE.stop();
        AntiHeart.Holder.INSTANCE.stop();
        unregisterActivityLifecycleCallbacks();
        dismissAntiDialogOrFloat();
        dismissRealNameDialog();
        dismissAntiFloat();
    }

    @Override
    public IAntiPresenter initPresenter() {
        return new AntiPresenter(this);
    }

    public void release() {
        // Clears only the activity, listener and retry count; timers and dialogs are left to
        // stopAnti.
        activity = null;
        listener = null;
        retryCount = 0;
    }

    public void setPaidBiz() {
        paidBiz = true;
    }

    public boolean isPaidBiz() {
        return paidBiz;
    }

    /**
     * 网络不良
     */
    @Override
    public void showNetworkBadDialog() {
        // For status 1 the blocking dialog closes. When the stored id-card status is positive, the
        // query is retried with both timers stopped while retryCount is 0 or 1. The third report
        // in a row, or a non-positive id-card status, shows the network dialog instead.
        if (CommonMananger.getInstance().getAntiStatus() == 1) {
            dismissAntiDialog();
            LogUtils.i(TAG, "getUserIdcardStatus:" + SharedDataUtil.getUserIdcardStatus() + ",retryCount:" + retryCount);
            if (SharedDataUtil.getUserIdcardStatus() > 0 && retryCount < 2) {
                presenter.requestAnti(0L);
                AntiCountDownTimer.Holder.INSTANCE.stop();
                AntiHeart.Holder.INSTANCE.stop();
                retryCount++;
                return;
            }
            showNetworkBadDialogInner();
        } else {
            AntiHeart heart = AntiHeart.Holder.INSTANCE;
            // Other statuses keep play going; the heartbeat restarts with its status set to 200,
            // using antiData.heart or 60 when there is no data.
            heart.status = 200;
            heart.stop();
            heart.start(antiData != null ? antiData.heart : 60);
        }
    }
}

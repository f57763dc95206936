// Stand-in for the ad SDK's reward video: showing it reports onAdShow at once; SHOW_MILLIS later
// the video completes, the reward is verified and arrives, and the ad closes. The reward is valid
// unless a test calls setRewardValid(false).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTRewardVideoAd {
    public static final long SHOW_MILLIS = 5000;
    private static boolean rewardValid = true;

    private final String codeId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public static void setRewardValid(boolean valid) {
        rewardValid = valid;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager(new MediationAdEcpmInfo("stand-in", codeId, "0"));
    }

    /**
     * Unlike the real SDK, which opens a full-screen player and calls back as the user watches,
     * this stub ignores the activity and always reports show, completion, reward and close on a
     * fixed timer.
     */
    public void showRewardVideoAd(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        final RewardAdInteractionListener l = listener;
        final boolean valid = rewardValid;
        handler.post(l::onAdShow);
        handler.postDelayed(() -> {
            l.onVideoComplete();
            l.onRewardVerify(valid, 1, "reward", valid ? 0 : 1, valid ? "" : "reward invalid");
            l.onRewardArrived(valid, 0, new Bundle());
            l.onAdClose();
        }, SHOW_MILLIS);
    }
}

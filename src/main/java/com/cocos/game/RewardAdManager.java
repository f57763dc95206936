/*
 * Loads and shows one rewarded video ad per request from the script side and reports a valid
 * reward back to it. onScript checks the isLoading and isAdShowing flags on the shared instance,
 * then loadRewardAd requests an ad. The cached-ad callback calls showRewardAd, which attaches
 * interaction callbacks before showing. The flags are reached through the static inst, so init
 * must run before any request, and the flags block further requests until a load callback, a close
 * or a video error clears them.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cocos.lib.JsbBridge;

public class RewardAdManager {
    /**
     * Set by init; the load and show callbacks and onScript read and write the flags through it
     * rather than through this.
     */
    public static RewardAdManager inst;
    private boolean isLoading = false;
    private boolean isAdShowing = false;


    private AdSlot buildRewardAdSlot() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_CODE_ID")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        return adSlot;
    }

    private void loadRewardAd(Activity activity){
        // Set before the request so that a second open_reward_ad during the load gets the tip
        // instead of another load; each of the four load callbacks clears it.
        isLoading = true;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadRewardVideoAd(
                buildRewardAdSlot(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        RewardAdManager.inst.isLoading = false;
                        Log.e("test1", "ad onError");
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        RewardAdManager.inst.isLoading = false;
                        Log.e("test1", "广告加载成功");
                    }

                    @Override
                    public void onRewardVideoCached() {
                        RewardAdManager.inst.isLoading = false;
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                        // In this class the ad is shown only from this overload; the other load
                        // callbacks just clear the loading flag.
                        showRewardAd(activity, ttRewardVideoAd);
                        RewardAdManager.inst.isLoading = false;
                        Log.e("test1", "广告缓存成功");
                    }
                }
        );
    }

    private void showRewardAd(Activity activity, TTRewardVideoAd ad){
        // A null activity or ad returns before isAdShowing is set, so the flag stays false and a
        // new request can be made.
        if(activity == null || ad == null){
            return;
        }
        // Cleared again in onAdClose or onVideoError, so requests while the ad is on screen get the
        // tip.
        isAdShowing = true;
        ad.setRewardAdInteractionListener(
            new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // onAdShow事件中去获取中间层回传的ecpm
                    MediationBaseManager manager = ad.getMediationManager();
                    if (manager != null && manager.getShowEcpm() != null) {
                        MediationAdEcpmInfo accessEcpm = manager.getShowEcpm();
                        accessEcpm.getEcpm();
                        accessEcpm.getSdkName();
                        accessEcpm.getSlotId();
                    }
                }
                @Override
                public void onAdVideoBarClick() {
                }
                @Override
                public void onAdClose() {
                    RewardAdManager.inst.isAdShowing = false;
                }
                @Override
                public void onVideoComplete() {
                }
                @Override
                public void onVideoError() {
                    RewardAdManager.inst.isAdShowing = false;
                }
                @Override
                public void onRewardVerify(
                        boolean rewardVerify,
                        int rewardAmount,
                        String rewardName,
                        int errorCode, String errorMsg
                ) {
                }

                /**
                 * 激励视频发奖事件
                 */
                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {
                    // Only a valid reward is reported to the script side.
                    if (isRewardValid) {
                        JsbBridge.sendToScript("ad_reward", "finished");
                    }
                }

                @Override
                public void onSkippedVideo() {
                }
            });

        // Showing comes after the listener is set, so the callbacks above are in place when the ad
        // opens.
        ad.showRewardVideoAd(activity);
    }

    public void init(){
        // Must run before onScript, which reads the flags through inst.
        RewardAdManager.inst = this;
    }

    public void onScript(String scene, String data){
        // While an ad is loading or on screen the request is refused with a showTips message;
        // otherwise the ad loads for the activity held in AppActivity.insts.
        if(scene.equals("open_reward_ad")){
            RewardAdManager inst = RewardAdManager.inst;
            if(inst.isLoading || inst.isAdShowing){
                JsbBridge.sendToScript("showTips", "广告加载中");
                return;
            }
            inst.loadRewardAd(AppActivity.insts);
        }
        else if(scene.equals("showToast")){
            Log.e("test1", data);
            Toast.makeText(AppActivity.insts, data, Toast.LENGTH_LONG).show();
        }

    }
}

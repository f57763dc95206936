package com.cocos.game;

import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.JsbBridge;

/**
 * The game's activity: creates the reward ad manager and the analytics recorder and hands every
 * script call to both.
 */
public class AppActivity extends CocosActivity {
    /**
     * Holds the most recently created activity; it is set before the managers are built.
     */
    public static AppActivity insts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        insts = this;
        RewardAdManager rewardAdManager = new RewardAdManager();
        rewardAdManager.init();
        UmengRecorder umengRecorder = new UmengRecorder();
        umengRecorder.init();
        // Every script call reaches both handlers, the reward ad manager first.
        JsbBridge.setCallback((scene, data) -> {
            rewardAdManager.onScript(scene, data);
            umengRecorder.onScript(scene, data);
        });
    }
}

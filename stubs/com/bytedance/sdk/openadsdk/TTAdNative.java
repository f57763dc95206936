// Stand-in for the ad SDK's ad loader: a reward video "loads" on the main looper and reports its
// load and its cache LOAD_MILLIS later, as the real loader does over the network.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public static final long LOAD_MILLIS = 500;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.getCodeId());
        handler.postDelayed(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        }, LOAD_MILLIS);
    }
}

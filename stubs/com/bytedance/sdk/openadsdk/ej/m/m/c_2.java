// Stand-in for the ad SDK's feed ad that wraps the Bridge it is given.
package com.bytedance.sdk.openadsdk.ej.m.m;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.TTFeedAd;

public class c_2 implements TTFeedAd {
    public final Bridge bridge;

    public c_2(Bridge bridge) {
        this.bridge = bridge;
    }
}

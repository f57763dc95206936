/*
 * Adapts a TTFeedAd.VideoRewardListener to the Bridge call interface: call forwards method ID
 * 163101 to onFeedRewardCountDown with the int in slot 0, then passes every call to the hook m,
 * and values returns the empty set assigned at construction.
 */
package com.bytedance.sdk.openadsdk.w.m.m.dk;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import constants.ValueSetConstants;

public class dk implements Bridge {
    private final TTFeedAd.VideoRewardListener dk;
    private ValueSet m;

    public dk(TTFeedAd.VideoRewardListener listener) {
        this.dk = listener;
        this.m = ValueSetConstants.EMPTY;
    }

    @Override
    public <T> T call(int i, ValueSet valueSet, Class<T> cls) {
        // A null listener ends the call here, before the hook m can run.
        if (this.dk == null) {
            return null;
        }
        if (i == 163101) {
            int intValue = valueSet.intValue(0);
            this.dk.onFeedRewardCountDown(intValue);
        }
        m(i, valueSet, cls);
        return null;
    }

    @Override
    public ValueSet values() {
        return m;
    }

    protected void m(int methodId, ValueSet valueSet, Class retType) {
    }
}

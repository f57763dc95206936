/*
 * Adapts a TTFeedAd.VideoAdListener to the Bridge call interface by turning numbered calls into
 * listener methods. call picks the listener method by ID in a switch and reads its arguments from
 * fixed ValueSet slots. It then hands the same arguments to the hook m, which does nothing here
 * and can be overridden. Every call returns null, and values reports the empty set assigned in the
 * constructor.
 */
package com.bytedance.sdk.openadsdk.w.m.m.dk;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.ej.m.m.c_2;

import constants.ValueSetConstants;

/**
 * 视频播放过程中的各种状态回调
 */
public class m_2 implements Bridge {
    private final TTFeedAd.VideoAdListener dk;
    private ValueSet m;

    public m_2(TTFeedAd.VideoAdListener listener) {
        this.dk = listener;
        this.m = ValueSetConstants.EMPTY;
    }

    @Override
    public <T> T call(int i, ValueSet valueSet, Class<T> cls) {
        // With no listener the call returns at once, so neither the switch nor the hook m runs.
        if (this.dk == null) {
            return null;
        }
        switch (i) {
            case 161101:
                // IDs 161101, 161103, 161104, 161105 and 161107 each wrap the Bridge in slot 0 in
                // a new c_2 before passing it on, while 161102 and 161106 pass two values read
                // from slots 0 and 1.
                c_2 adWrapper = new c_2(valueSet.objectValue(0, Bridge.class));
                dk.onVideoLoad(adWrapper);
                break;
            case 161102:
                int intValue = valueSet.intValue(0);
                int intValue2 = valueSet.intValue(1);
                dk.onVideoError(intValue, intValue2);
                break;
            case 161103:
                c_2 adWrapper1 = new c_2(valueSet.objectValue(0, Bridge.class));
                dk.onVideoAdPaused(adWrapper1);
                break;
            case 161104:
                c_2 adWrapper2 = new c_2(valueSet.objectValue(0, Bridge.class));
                dk.onVideoAdStartPlay(adWrapper2);
                break;
            case 161105:
                c_2 adWrapper3 = new c_2(valueSet.objectValue(0, Bridge.class));
                dk.onVideoAdContinuePlay(adWrapper3);
                break;
            case 161106:
                long longValue = valueSet.longValue(0);
                long longValue2 = valueSet.longValue(1);
                dk.onProgressUpdate(longValue, longValue2);
                break;
            case 161107:
                c_2 adWrapper4 = new c_2(valueSet.objectValue(0, Bridge.class));
                dk.onVideoAdComplete(adWrapper4);
                break;
        }
        // IDs outside the switch reach only this hook.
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

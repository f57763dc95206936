/*
 * Drives two adapter classes as the ad SDK would: each call hands over an int id and a ValueSet,
 * and the test checks which listener callbacks fire and with what. Events go into one list that is
 * compared in order at the end of each test. The fixed Bridge ad lets wrapped() tell whether a
 * callback received a TTFeedAd that holds that same Bridge.
 */
package com.bytedance.sdk.openadsdk.w.m.m.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.ej.m.m.c_2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the ad SDK's part: calls the adapters with its own ValueSets. */
public class AdBridgeTest {
    private final List<String> events = new ArrayList<>();
    private final Bridge ad = new dk(null);

    /**
     * Slot i answers key i; a value of the wrong type throws ClassCastException, and a key past
     * the end throws ArrayIndexOutOfBoundsException.
     */
    private static ValueSet values(Object... slots) {
        return new ValueSet() {
            @Override
            public int intValue(int key) {
                return (Integer) slots[key];
            }

            @Override
            public long longValue(int key) {
                return (Long) slots[key];
            }

            @Override
            public <T> T objectValue(int key, Class<T> cls) {
                return cls.cast(slots[key]);
            }
        };
    }

    private String wrapped(String name, TTFeedAd feedAd) {
        // Casting to c_2 throws ClassCastException for any other TTFeedAd; the bridge is compared
        // to ad by identity, not by equals.
        return name + (((c_2) feedAd).bridge == ad ? " ad" : " other");
    }

    @Test
    public void videoAdapterRoutesEachIdToItsCallback() {
        m_2 adapter = new m_2(new TTFeedAd.VideoAdListener() {
            public void onVideoLoad(TTFeedAd a) { events.add(wrapped("load", a)); }
            public void onVideoError(int code, int extra) { events.add("error " + code + " " + extra); }
            public void onVideoAdStartPlay(TTFeedAd a) { events.add(wrapped("start", a)); }
            public void onVideoAdPaused(TTFeedAd a) { events.add(wrapped("paused", a)); }
            public void onVideoAdContinuePlay(TTFeedAd a) { events.add(wrapped("continue", a)); }
            public void onProgressUpdate(long current, long duration) { events.add("progress " + current + " " + duration); }
            public void onVideoAdComplete(TTFeedAd a) { events.add(wrapped("complete", a)); }
        });
        adapter.call(161101, values(ad), Void.class);
        adapter.call(161102, values(3, 7), Void.class);
        adapter.call(161103, values(ad), Void.class);
        adapter.call(161104, values(ad), Void.class);
        adapter.call(161105, values(ad), Void.class);
        adapter.call(161106, values(10L, 20L), Void.class);
        // The 161107 call is expected to return null and still add the complete event.
        assertNull(adapter.call(161107, values(ad), Void.class));
        adapter.call(161100, values(ad), Void.class);
        adapter.call(163101, values(5), Void.class);
        // Nine calls give seven events: the 161100 and 163101 calls are expected to add nothing,
        // and 161103 is expected to give paused before 161104 gives start.
        assertEquals(Arrays.asList("load ad", "error 3 7", "paused ad", "start ad", "continue ad",
                "progress 10 20", "complete ad"), events);

        // With a null listener, the 161102 call is expected to return null rather than throw; any
        // slot read from this empty ValueSet would throw.
        assertNull(new m_2(null).call(161102, values(), Void.class));
    }

    @Test
    public void rewardAdapterPassesCountDown() {
        dk adapter = new dk(seconds -> events.add("countdown " + seconds));
        // Only the 163101 call is expected to reach the lambda, carrying the int 15 from slot 0;
        // the 161101 call adds nothing.
        adapter.call(163101, values(15), Void.class);
        adapter.call(161101, values(ad), Void.class);
        assertEquals(Arrays.asList("countdown 15"), events);
    }
}

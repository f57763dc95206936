/*
 * Launches AppActivity under Robolectric and calls its script bridge as the game script would.
 * Outgoing messages are read back from the log tags JsbBridge and MobclickAgent. Loading and
 * showing an ad take TTAdNative.LOAD_MILLIS and TTRewardVideoAd.SHOW_MILLIS of main-looper time,
 * so idleFor steps through each phase.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cocos.lib.JsbBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Launches the game's activity and calls it as the script side does. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String TIPS = "sendToScript showTips 广告加载中";
    private static final String REWARD = "sendToScript ad_reward finished";

    @Before
    public void launch() {
        // Reward validity is static state that invalidRewardSendsNothing turns off, so every test
        // starts with it on; clearing the log also drops messages from earlier tests.
        TTRewardVideoAd.setRewardValid(true);
        ShadowLog.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rewardAdIsGatedWhileLoadingOrShowingAndRewardsTheScript() {
        // The first call starts loading and sends nothing; the second arrives while the ad is
        // loading and only sends the tip.
        JsbBridge.callByScript("open_reward_ad", "");
        JsbBridge.callByScript("open_reward_ad", "");
        assertEquals(List.of(TIPS), logs("JsbBridge"));

        idleFor(TTAdNative.LOAD_MILLIS);
        // Once the loading time has passed the ad is showing, so this call is also refused with
        // the tip.
        JsbBridge.callByScript("open_reward_ad", "");
        assertEquals(List.of(TIPS, TIPS), logs("JsbBridge"));

        // When the showing time ends, the script gets the reward message once.
        idleFor(TTRewardVideoAd.SHOW_MILLIS);
        assertEquals(List.of(TIPS, TIPS, REWARD), logs("JsbBridge"));

        // Called from idle, this sends no tip, and a full load plus show yields a second reward.
        JsbBridge.callByScript("open_reward_ad", "");
        idleFor(TTAdNative.LOAD_MILLIS + TTRewardVideoAd.SHOW_MILLIS);
        assertEquals(List.of(TIPS, TIPS, REWARD, REWARD), logs("JsbBridge"));
    }

    @Test
    public void invalidRewardSendsNothing() {
        TTRewardVideoAd.setRewardValid(false);
        JsbBridge.callByScript("open_reward_ad", "");
        idleFor(TTAdNative.LOAD_MILLIS + TTRewardVideoAd.SHOW_MILLIS);
        // With the reward marked invalid, neither a tip nor a reward reaches the script.
        assertEquals(List.of(), logs("JsbBridge"));
    }

    @Test
    public void showToastShowsTheText() {
        JsbBridge.callByScript("showToast", "金币 +10");
        assertEquals("金币 +10", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void umengRecordKeepsAttributeValuesAndNeedsEventId() throws Exception {
        // eventId names the event and is removed from the attributes, while level keeps its number
        // type and name keeps its string type; the second call has no eventId and logs nothing.
        JsbBridge.callByScript("umeng_record", "{\"eventId\":\"level_up\",\"level\":3,\"name\":\"3\"}");
        JsbBridge.callByScript("umeng_record", "{\"level\":4}");
        List<String> events = logs("MobclickAgent");
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("level_up "));
        JSONObject attributes = new JSONObject(events.get(0).substring("level_up ".length()));
        // JSONObject parses 3 as an Integer, so this would fail if the attribute had been sent as
        // the string "3".
        assertEquals(3, attributes.get("level"));
        assertEquals("3", attributes.get("name"));
        assertFalse(attributes.has("eventId"));
    }
}

/*
 * Starts anti-addiction for a stored user inside a live AppActivity, against a local SdkServer.
 * Each test's uid leads to a different answer, and the test checks dialogs, listener calls, the
 * stored id-card status and the anti/query requests the server received. Main-looper time is
 * advanced with idleFor to drive heartbeats and countdowns. The AntiManager comes from
 * getInstance() and keeps its dialogs in fields, so tearDown stops and releases it and nulls those
 * fields before stopping the server.
 */
package com.m3839.sdk;

import static com.m3839.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.anti.R;
import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.dialog.AbstractWebDialog;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** Plays the game that starts anti-addiction for its logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AntiManagerTest {
    private final AntiManager anti = AntiManager.getInstance();
    private final List<String> told = new ArrayList<>();
    private SdkServer server;
    private Activity activity;

    private final AntiListener listener = new AntiListener() {
        public void onAntiExitGameListener() { told.add("exit"); }
        public void onAntiCloseDialogListener() { told.add("close"); }
        public void onAntiSwitchLoginListener() { told.add("switch"); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        server = SdkTestSupport.startServer(activity);
        // With anti status 1, a query that keeps failing ends in the network-bad dialog; the
        // failure test later sets 0 to see the heartbeat continue instead.
        CommonMananger.getInstance().setAntiStatus(1);
    }

    @After
    public void tearDown() {
        anti.stopAnti();
        anti.release();
        anti.antiDialog = null;
        anti.realNameDialog = null;
        anti.networkBadDialog = null;
        anti.hykbFloatView = null;
        server.stop();
    }

    private void start(String uid) throws Exception {
        // The token is built from the uid, matching what submitRealName sends and what the
        // expected real-name URL carries.
        SharedDataUtil.setUserState(uid, "hykb", "token-" + uid);
        anti.start(activity, listener);
    }

    private boolean answered() {
        // A fresh store reads 0 here, so a positive status marks that the first query's answer has
        // been handled.
        return SharedDataUtil.getUserIdcardStatus() > 0;
    }

    private long queries() {
        // Counts only anti/query requests; other paths such as realname/submit are not counted.
        return server.requests.stream().filter(r -> r.startsWith("anti/query")).count();
    }

    private boolean dialogShowing() {
        return anti.antiDialog != null && anti.antiDialog.isShowing();
    }

    private View dialogView(int id) {
        return anti.antiDialog.getView().findViewById(id);
    }

    private String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    private TextView floatView(int id) {
        // Searches the decor view because the float view is attached there, not to the dialog; it
        // returns null once the view is removed.
        return (TextView) activity.getWindow().getDecorView().findViewById(id);
    }

    private static void idleFor(int seconds) {
        // Advances main-looper time and runs every task due within it, e.g. the 60 s heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Submits the real-name form as the page does. */
    private void submitRealName(String uid) throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("uid", uid);
        form.put("token", "token-" + uid);
        form.put("name", "张三");
        form.put("idcard", "110101199001011234");
        List<String> answers = new ArrayList<>();
        // Sent directly through the HTTP manager, because Robolectric's WebView runs no page
        // script; tests that then fire a 1000 callback wait for id-card status 1.
        GlobalManager.getInstance().getHttpManager().requestPost(server.url() + "realname/submit", form,
                new HashMap<>(), new OnHttpRequestListener() {
                    public void onResponseSuccess(String resp) { answers.add(resp); }
                    public void onResponseError(int code, String msg) { answers.add(msg); }
                });
        await(() -> !answers.isEmpty());
        assertTrue(answers.get(0).contains("1000"));
    }

    /**
     * Robolectric keeps the objects added with addJavascriptInterface, so this returns the object
     * the page's script would call.
     */
    private AbstractWebDialog.JsInterface page() {
        return (AbstractWebDialog.JsInterface)
                shadowOf(anti.realNameDialog.webView).getJavascriptInterface(AbstractWebDialog.JS_NAME);
    }

    @Test
    public void adultPlaysWithoutDialog() throws Exception {
        start("1001");
        await(this::answered);
        assertFalse(dialogShowing());
        // Two minutes pass without a second query, so this user gets no heartbeat.
        idleFor(120);
        assertEquals(1, queries());
    }

    @Test
    public void unverifiedUserIsBannedAndVerifiesThroughRealNamePage() throws Exception {
        start("1002");
        await(this::dialogShowing);
        // An unverified user sees an exit button, a real-name button and a switch-account link;
        // the link reports to the listener.
        assertEquals("退出游戏", dialogText(R.id.btn_cancel));
        assertEquals("去实名认证", dialogText(R.id.btn_confirm));
        assertEquals(View.VISIBLE, dialogView(R.id.ll_switch_account).getVisibility());
        dialogView(R.id.ll_switch_account).performClick();
        assertEquals(List.of("switch"), told);

        dialogView(R.id.btn_confirm).performClick();
        assertTrue(anti.realNameDialog.isShowing());
        String url = shadowOf(anti.realNameDialog.webView).getLastLoadedUrl();
        // The query string carries orientation, game id, the stored uid, type and token, and a
        // version, in this order.
        assertEquals(server.url() + "realname/h5?orientaion=1&gameId=10001&uid=1002&type=hykb"
                + "&token=token-1002&version=1.1.0.0", url);

        submitRealName("1002");
        // Fires the page's success callback as the page script would.
        page().onRealNameCallback(1000, "认证成功");
        await(() -> SharedDataUtil.getUserIdcardStatus() == 1);
        // Runs the dismissals posted to the main looper before checking that they happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(anti.realNameDialog.isShowing());
        assertFalse(dialogShowing());
        assertEquals(List.of("switch", "close"), told);
        // The success led to exactly one requery after the first query.
        assertEquals(2, queries());
    }

    @Test
    public void realNameCallerLearnsEachResultAndOnlySuccessRequeries() throws Exception {
        start("1002");
        await(this::dialogShowing);
        List<String> results = new ArrayList<>();
        // Each doRealName callback is expected to receive one result: the failure goes to the
        // first and the success to the second.
        anti.doRealName((code, msg) -> results.add("first " + code + " " + msg));
        page().onRealNameCallback(1004, "身份证号有误");
        shadowOf(Looper.getMainLooper()).idle();
        anti.doRealName((code, msg) -> results.add("second " + code + " " + msg));
        submitRealName("1002");
        page().onRealNameCallback(1000, "认证成功");
        await(() -> SharedDataUtil.getUserIdcardStatus() == 1);
        assertEquals(List.of("first 1004 身份证号有误", "second 1000 认证成功"), results);
        // The failure sent no query; only the success did.
        assertEquals(2, queries());
    }

    @Test
    public void banCountdownRunsWithoutALiveActivity() throws Exception {
        // The activity is finishing before start, so the ban is answered but no dialog is made,
        // and two seconds of countdown run without one.
        activity.finish();
        start("1004");
        await(this::answered);
        idleFor(2);
        assertNull(anti.antiDialog);
    }

    @Test
    public void externalIdCardResultRequeries() throws Exception {
        start("1002");
        await(this::dialogShowing);
        submitRealName("1002");
        // An activity result with request code 1002, RESULT_OK and status true is expected to
        // trigger the requery as well.
        anti.antiDialog.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("status", true));
        await(() -> SharedDataUtil.getUserIdcardStatus() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogShowing());
    }

    @Test
    public void exitGameTellsTheListener() throws Exception {
        start("1002");
        await(this::dialogShowing);
        // Exit tells the listener, closes the dialog, clears the init flag and finishes the
        // activity.
        dialogView(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exit"), told);
        assertFalse(dialogShowing());
        assertFalse(CommonMananger.getInstance().isInitOk());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPopupClosesDialogAndShowsFloatThatStopAntiRemoves() throws Exception {
        start("1007");
        await(this::dialogShowing);
        // 3分20秒 is 200 s left; confirming closes the popup and leaves a float tip in the decor
        // view.
        assertEquals("今日剩余游戏时间 3分20秒", dialogText(R.id.tv_public_policy_tip));
        dialogView(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogShowing());
        assertEquals("剩余游戏时间不足4分钟", floatView(R.id.tv_tip).getText().toString());

        // stopAnti removes the float view and stops the heartbeat, so ten idle minutes bring no
        // second query.
        anti.stopAnti();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatView(R.id.tv_tip));
        idleFor(600);
        assertEquals(1, queries());
    }

    @Test
    public void banCountsDownInTheTipAndRequeriesAtZero() throws Exception {
        start("1004");
        await(this::dialogShowing);
        shadowOf(Looper.getMainLooper()).idle();
        // The ban starts at 125 s, shown as 2分5秒; one second later, 124 s reads as 2分4秒.
        assertEquals("今日游戏时间已用完，2分5秒后可再次进入", dialogText(R.id.tv_public_policy_tip));
        idleFor(1);
        assertEquals("今日游戏时间已用完，2分4秒后可再次进入", dialogText(R.id.tv_public_policy_tip));
        // At 121 s the ban is not over, so there is still one query; by 131 s it has reached zero
        // and a query goes out with seconds=0.
        idleFor(120);
        assertEquals(1, queries());
        idleFor(10);
        await(() -> queries() == 2);
        assertTrue(server.requests.get(server.requests.size() - 1).contains("seconds=0"));
    }

    @Test
    public void heartbeatRequeriesWithSecondsCounted() throws Exception {
        start("1003");
        await(this::answered);
        assertFalse(dialogShowing());
        // After one 60 s heartbeat, the next query reports seconds=60.
        idleFor(60);
        await(() -> queries() == 2);
        assertTrue(server.requests.get(server.requests.size() - 1).contains("seconds=60"));
    }

    @Test
    public void localCountdownShowsItsPopList() throws Exception {
        start("1006");
        await(this::answered);
        assertFalse(dialogShowing());
        // No dialog shows at first; 50 s later a local countdown pops up, showing 300 s as 5分0秒.
        idleFor(50);
        assertTrue(dialogShowing());
        assertEquals("今日剩余游戏时间 5分0秒", dialogText(R.id.tv_public_policy_tip));
    }

    @Test
    public void failedQueryRetriesTwiceThenBlocksOrKeepsTheHeartbeat() throws Exception {
        SharedDataUtil.setUserIdcardStatus(1);
        start("9999");
        await(() -> anti.networkBadDialog != null && anti.networkBadDialog.isShowing());
        // Three queries, the first plus two retries, then the network-bad dialog blocks play.
        assertEquals(3, queries());
        anti.stopAnti();
        anti.networkBadDialog.dismiss();

        // With anti status 0, the count reaches 4 after the restart and 5 after a 60 s heartbeat,
        // and the dialog stays closed.
        CommonMananger.getInstance().setAntiStatus(0);
        start("9999");
        await(() -> queries() == 4);
        idleFor(60);
        await(() -> queries() == 5);
        assertFalse(anti.networkBadDialog.isShowing());
    }
}

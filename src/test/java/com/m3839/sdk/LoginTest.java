/*
 * Acts as the game: one GameView implements both the login and init views and records each
 * callback as a line in shown, which the tests compare in order. Presenters talk to a local
 * SdkServer started for each test, and server.requests shows which paths the SDK hit, such as
 * user/grant and log/report.
 */
package com.m3839.sdk;

import static com.m3839.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.common.util.VerifyUtils;
import com.m3839.sdk.login.ILoginView;
import com.m3839.sdk.login.IInitView;
import com.m3839.sdk.login.InitBean;
import com.m3839.sdk.login.InitPresenter;
import com.m3839.sdk.login.LoginBean;
import com.m3839.sdk.login.LoginPresenter;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sdkserver.SdkServer;

/** Plays the game that hands its login and init views to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final List<String> shown = new ArrayList<>();
    private SdkServer server;
    private LoginPresenter presenter;

    private class GameView implements ILoginView, IInitView {
        public boolean isFinishing() { return false; }
        public void showLoginError(int code, String msg) { shown.add("error " + code + " " + msg); }
        public void showLoginSuccess(LoginBean bean) { shown.add("success"); }
        public void showResetDialog(String msg, String left, int leftId, String right, int rightId) {
            shown.add("reset " + msg + " " + left + " " + leftId + " " + right + " " + rightId);
        }
        public void showTokenConflict(String content, String left, int leftId, String right, int rightId) {
            shown.add("conflict " + content + " " + left + " " + leftId + " " + right + " " + rightId);
        }
        public void showInitError(int code, String msg) { shown.add("init error " + code + " " + msg); }
        public void showGameInfo(InitBean.Data data) { shown.add("game " + data.name); }
        public void showUnauthorized(InitBean.Data data) { shown.add("unauthorized"); }
    }

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer(RuntimeEnvironment.getApplication());
        presenter = new LoginPresenter(new GameView());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent loginResult(String uid, String type, String token, String nick) {
        // Puts the uid, type, token and nick under the extra keys that handleActivityResult reads.
        return new Intent().putExtra("user_info_sdk_id", uid).putExtra("user_info_sdk_type", type)
                .putExtra("user_info_sdk_token", token).putExtra("user_info_sdk_nick", nick);
    }

    private boolean requested(String prefix) {
        return server.requests.stream().anyMatch(r -> r.startsWith(prefix));
    }

    @Test
    public void activityResultOfKnownUserLogsInWithAccessToken() throws Exception {
        // Request code 1001 with result code 100 takes the success path; the grant answer arrives
        // asynchronously, hence the await.
        presenter.handleActivityResult(1001, 100, loginResult("1001", "hykb", "token-1001", "小明"));
        await(() -> !shown.isEmpty());
        assertEquals(List.of("success"), shown);
        // The stand-in's access token is the MD5 of uid, token and game id.
        assertEquals(VerifyUtils.getVerifySign("1001", "token-1001", SdkTestSupport.GAME_ID, "", ""),
                presenter.accessToken);
        assertEquals("1001", SharedDataUtil.getUserId());
        assertEquals("小明", SharedDataUtil.getUserNick());
        // The grant answer also sets anti status to 1 in CommonMananger.
        assertEquals(1, CommonMananger.getInstance().getAntiStatus());
    }

    @Test
    public void webLoginResultLogsIn() throws Exception {
        presenter.handleWebLoginResult(
                "{\"userId\":\"1001\",\"nick\":\"小明\",\"token\":\"token-1001\",\"loginType\":\"hykb\"}", 100, "");
        await(() -> !shown.isEmpty());
        assertEquals(List.of("success"), shown);
        // No log line may contain the token from the web login response.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("token-1001")));
    }

    @Test
    public void failedActivityResultsAreShownWithoutGrantRequest() throws Exception {
        // An empty nick is rejected as 2004, result code 2002 shows the intent's fail message, and
        // a null intent counts as a cancel with 2001.
        presenter.handleActivityResult(1001, 100, loginResult("1001", "hykb", "token-1001", ""));
        presenter.handleActivityResult(1001, 2002, new Intent().putExtra("user_info_sdk_failmsg", "登录失败"));
        presenter.handleActivityResult(1001, 100, null);
        // Checked without await, because all three errors reach the view during the calls
        // themselves.
        assertEquals(List.of("error 2004 用户数据异常", "error 2002 登录失败", "error 2001 用户取消登录"), shown);
        // Three errors give two log/report requests, one of them with errorCode=2002, and no grant
        // request at all.
        await(() -> server.requests.stream().filter(r -> r.startsWith("log/report")).count() == 2);
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("errorCode=2002")));
        assertFalse(requested("user/grant"));
    }

    @Test
    public void grantCodesReachTheirViews() throws Exception {
        // Each call is awaited before the next so shown keeps call order: an old token gives the
        // conflict dialog, uid 1005 the reset dialog, and an unknown uid error 1003.
        presenter.checkUser("1001", "小明", "hykb", "old-token");
        await(() -> shown.size() == 1);
        presenter.checkUser("1005", "小红", "hykb", "token-1005");
        await(() -> shown.size() == 2);
        presenter.checkUser("9999", "nobody", "hykb", "token-9999");
        await(() -> shown.size() == 3);
        // Both dialogs get button ids 20003 and 20004 along with their texts.
        assertEquals(List.of("conflict 账号已在其他设备登录 退出游戏 20003 切换账号 20004",
                "reset 账号信息已变更，请重新登录 退出游戏 20003 重新登录 20004",
                "error 1003 用户不存在"), shown);
        await(() -> requested("log/report"));
        // Only the unknown-user error is checked among the log/report requests.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("log/report") && r.contains("errorCode=1003")));
    }

    @Test
    public void initGameInfoForKnownAndUnknownGame() throws Exception {
        InitPresenter init = new InitPresenter(new GameView());
        // For the known game, its name reaches both the view and CommonMananger, and the init flag
        // is set.
        init.initGameInfo();
        await(() -> shown.size() == 1);
        assertTrue(CommonMananger.getInstance().isInitOk());
        assertEquals("Demo Game", CommonMananger.getInstance().getGameName());

        // Re-initing with game id 20002 changes the id the init request sends; that game comes
        // back unauthorized and the init flag is cleared.
        CommonMananger.getInstance().init(RuntimeEnvironment.getApplication(), "20002", 0);
        init.initGameInfo();
        await(() -> shown.size() == 2);
        assertEquals(List.of("game Demo Game", "unauthorized"), shown);
        assertFalse(CommonMananger.getInstance().isInitOk());
    }

    @Test
    public void requestPostReportsEveryFailureAsError() throws Exception {
        List<String> errors = new ArrayList<>();
        OnHttpRequestListener listener = new OnHttpRequestListener() {
            public void onResponseSuccess(String resp) throws JSONException {
                throw new JSONException("bad answer");
            }

            public void onResponseError(int code, String msg) {
                errors.add(code + " " + msg);
            }
        };
        GlobalManager.HttpManager http = GlobalManager.getInstance().getHttpManager();
        // A JSONException thrown by onResponseSuccess comes back through onResponseError as -1
        // with the exception's message.
        http.requestPost(server.url() + "log/report", new HashMap<>(), new HashMap<>(), listener);
        await(() -> errors.size() == 1);
        // An unknown path gives the HTTP status 404 as the error code.
        http.requestPost(server.url() + "no/such/path", new HashMap<>(), new HashMap<>(), listener);
        await(() -> errors.size() == 2);
        // Once the server is stopped the connection fails, and this is reported as -1.
        server.stop();
        http.requestPost(server.url() + "log/report", new HashMap<>(), new HashMap<>(), listener);
        await(() -> errors.size() == 3);
        assertEquals("-1 bad answer", errors.get(0));
        assertTrue(errors.get(1).startsWith("404 "));
        assertTrue(errors.get(2).startsWith("-1 "));
    }
}

/*
 * Runs the SDK end to end inside Robolectric against a local SdkServer, one step at a time: init,
 * then login, then anti-addiction. Each step's answer arrives through GameView or the anti
 * listener, which print it and append it to told. await then idles the main looper until told has
 * grown or the dialog is showing, and only after that does the next step start. Both hosts point
 * at the server and CommonMananger is initialised before any presenter runs.
 */
package com.m3839.sdk;

import static com.m3839.sdk.SdkTestSupport.await;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.anti.R;
import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.login.IInitView;
import com.m3839.sdk.login.ILoginView;
import com.m3839.sdk.login.InitBean;
import com.m3839.sdk.login.InitPresenter;
import com.m3839.sdk.login.LoginBean;
import com.m3839.sdk.login.LoginPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * Example of a game calling the SDK: init, login, then anti-addiction, printing what its views and
 * listener are told. Not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Each printed line in order. The waits compare its size with ==, so a step that printed two
     * lines before the check would never match and would time out.
     */
    private final List<String> told = new ArrayList<>();

    private void print(String line) {
        System.out.println("[game] " + line);
        told.add(line);
    }

    /**
     * One view serves both presenters. Each callback prints exactly one line, which is how run
     * counts answers.
     */
    private class GameView implements IInitView, ILoginView {
        public boolean isFinishing() { return false; }
        public void showInitError(int code, String msg) { print("init error " + code + " " + msg); }
        public void showGameInfo(InitBean.Data data) { print("game info: " + data.name + ", " + data.icon); }
        public void showUnauthorized(InitBean.Data data) { print("game unauthorized"); }
        public void showLoginError(int code, String msg) { print("login error " + code + " " + msg); }
        public void showLoginSuccess(LoginBean bean) { print("login success, access token " + bean.getData().accessToken); }
        public void showResetDialog(String msg, String l, int li, String r, int ri) { print("reset: " + msg); }
        public void showTokenConflict(String content, String l, int li, String r, int ri) { print("conflict: " + content); }
    }

    @Test
    public void run() throws Exception {
        // setup() takes AppActivity through its lifecycle to resumed; the same activity is handed
        // to CommonMananger and later to AntiManager.
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        SdkServer server = new SdkServer(SdkServer.DATA_FILE);
        GlobalManager.getInstance().getApiConfig().apiSDK3839Host().currentHost = server.url();
        GlobalManager.getInstance().getApiConfig().apiHykbHost().currentHost = server.url();
        CommonMananger.getInstance().init(activity, "10001", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        new InitPresenter(new GameView()).initGameInfo();
        // The init answer, game info or an error, is the first line.
        await(() -> told.size() == 1);

        // The box app's login activity answered with a user that has no id card yet.
        Intent result = new Intent().putExtra("user_info_sdk_id", "1002").putExtra("user_info_sdk_type", "hykb")
                .putExtra("user_info_sdk_token", "token-1002").putExtra("user_info_sdk_nick", "玩家");
        // The login answer, success or an error, must be the second printed line before anti
        // starts.
        new LoginPresenter(new GameView()).handleActivityResult(1001, 100, result);
        await(() -> told.size() == 2);

        AntiManager anti = AntiManager.getInstance();
        anti.start(activity, new AntiListener() {
            public void onAntiExitGameListener() { print("anti: exit game"); }
            public void onAntiCloseDialogListener() { print("anti: dialog closed"); }
            public void onAntiSwitchLoginListener() { print("anti: switch account"); }
        });
        // For a user without an id card the server answers with a ban pop, so the dialog is
        // expected to appear rather than a listener line.
        await(() -> anti.antiDialog != null && anti.antiDialog.isShowing());
        TextView tip = (TextView) anti.antiDialog.getView().findViewById(R.id.tv_public_policy_tip);
        TextView exit = (TextView) anti.antiDialog.getView().findViewById(R.id.btn_cancel);
        print("anti dialog: " + tip.getText() + " [" + exit.getText() + "]");
        // performClick runs the button's handler at once on this thread; nothing after it waits
        // for the listener, so the run ends by stopping anti and the server.
        exit.performClick();
        anti.stopAnti();
        server.stop();
    }
}

/*
 * Keeps the logged-in user's uid, login type, token, nickname, id-card status and first login time
 * in one private SharedPreferences file. The file is fetched afresh on every call through
 * CommonMananger's context, so that context must be set before any call here. Writers use apply(),
 * which updates memory at once and saves to disk in the background. Readers return "" or 0 when a
 * key was never written or has been wiped by clearCache.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m3839.sdk.common.CommonMananger;

/**
 * 描述：登录用户信息的本地存储
 */
public class SharedDataUtil {
    private static final String NAME = "hykb_sdk_user";

    private static SharedPreferences prefs() {
        return CommonMananger.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * All three keys go through one editor, so they are applied together and a reader never sees a
     * new uid paired with an old token.
     */
    public static void setUserState(String uid, String type, String token) {
        prefs().edit().putString("uid", uid).putString("type", type).putString("token", token).apply();
    }

    public static String getUserId() {
        return prefs().getString("uid", "");
    }

    public static String getType() {
        return prefs().getString("type", "");
    }

    public static String getToken() {
        return prefs().getString("token", "");
    }

    public static void setUserNick(String nick) {
        prefs().edit().putString("nick", nick).apply();
    }

    public static String getUserNick() {
        return prefs().getString("nick", "");
    }

    public static void setUserIdcardStatus(int status) {
        prefs().edit().putInt("idcard", status).apply();
    }

    public static int getUserIdcardStatus() {
        return prefs().getInt("idcard", 0);
    }

    public static void setLoginFirstTime(long seconds) {
        prefs().edit().putLong("login_time", seconds).apply();
    }

    /**
     * Removes every key in the file, including nick, id-card status and login time, not just the
     * user state.
     */
    public static void clearCache() {
        prefs().edit().clear().apply();
    }
}

/*
 * Process-wide singleton for SDK settings. init stores the context, game id and orientation; the
 * anti status, init flag, game name and icon are set separately through their setters. getContext
 * and getGameId return null until init runs, and init needs a non-null context.
 */
package com.m3839.sdk.common;

import android.content.Context;

/**
 * 描述：SDK 公共信息管理类，游戏通过 init 传入上下文、游戏ID与屏幕方向
 */
public class CommonMananger {

    private Context context;
    private String gameId;
    private int orientation;
    private int antiStatus;
    private boolean initOk;
    private String gameName;
    private String gameIcon;

    private static class Holder {
        private static final CommonMananger INSTANCE = new CommonMananger();
    }

    public static CommonMananger getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, String gameId, int orientation) {
        // Keeping the application context rather than the given one avoids holding an activity in
        // this static singleton.
        this.context = context.getApplicationContext();
        this.gameId = gameId;
        this.orientation = orientation;
    }

    public Context getContext() {
        return context;
    }

    public String getGameId() {
        return gameId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getAntiStatus() {
        return antiStatus;
    }

    public void setAntiStatus(int antiStatus) {
        this.antiStatus = antiStatus;
    }

    public boolean isInitOk() {
        return initOk;
    }

    public void setInitOk(boolean initOk) {
        this.initOk = initOk;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }
}

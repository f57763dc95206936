// Stand-in for the engine's script bridge: callByScript plays the script side calling in, and
// sendToScript logs what the script side would receive (tag "JsbBridge").
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ICallback callback;

    public static void setCallback(ICallback value) {
        callback = value;
    }

    public static void sendToScript(String arg0, String arg1) {
        Log.i("JsbBridge", "sendToScript " + arg0 + " " + arg1);
    }

    public static void callByScript(String arg0, String arg1) {
        if (callback != null) {
            callback.onScript(arg0, arg1);
        }
    }
}

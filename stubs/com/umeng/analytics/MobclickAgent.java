// Stand-in for the analytics SDK: logs each event and its attributes as JSON (tag "MobclickAgent")
// instead of sending them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class MobclickAgent {
    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        Log.i("MobclickAgent", eventId + " " + new JSONObject(attributes));
    }
}

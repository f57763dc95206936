/*
 * Turns a JSON message from the script side into an analytics event. For scene umeng_record,
 * eventId names the event and every other top-level key becomes an attribute in the map passed to
 * MobclickAgent.onEventObject. Malformed JSON or a missing eventId throws JSONException, which is
 * printed, and no event is sent.
 */
package com.cocos.game;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengRecorder {
    public void init(){
    }

    public void onScript(String scene, String data){
        if(scene.equals("umeng_record")){
            try {
                JSONObject jo = new JSONObject(data);
                String eventId = jo.getString("eventId");
                Map <String, Object> map = new HashMap<String, Object>();
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("eventId")) {
                        continue;
                    }
                    // Each attribute keeps its JSON value, so numbers stay numbers.
                    Object value = jo.get(key);
                    map.put(key, value);
                }
                MobclickAgent.onEventObject(AppActivity.insts, eventId, map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

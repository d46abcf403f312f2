/* Stand-in for the Samsung store agent (not this project's code): pay has no store here and posts what 22
 * unpaid. */
package com.elrirel.samsungcore;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SamsungAgent {

    public static void pay(Activity activity, Map<String, String> map, Handler handler) {
        System.out.println("SamsungAgent pay " + map + ": not paid");
        Map<String, Object> result = new HashMap<>();
        result.put("isPaySuccess", false);
        result.put("point", 0);
        handler.obtainMessage(22, new JSONObject(result)).sendToTarget();
    }
}

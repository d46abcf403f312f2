/* Stand-in for the Oppo store agent (not this project's code): the product list (what 21) is the plug-in's
 * product list as JSON array text; pay has no store here and posts what 22 unpaid. */
package com.elrirel.oppocore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.gh.platform.util.GhRes;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OppoAgent {
    public static void init(Context context) {
        System.out.println("OppoAgent init " + context.getPackageName());
    }

    public static void getPayList(Activity activity, Map<String, String> map, Handler handler) {
        handler.obtainMessage(21, GhRes.products(activity).toJSONString()).sendToTarget();
    }

    public static void pay(Activity activity, Map<String, String> map, Handler handler) {
        System.out.println("OppoAgent pay " + map + ": not paid");
        Map<String, Object> result = new HashMap<>();
        result.put("isPaySuccess", false);
        result.put("point", 0);
        handler.obtainMessage(22, new JSONObject(result)).sendToTarget();
    }
}

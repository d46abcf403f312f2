/* Stand-in for the Huawei store's pay agent (not this project's code): the product list (what 23) is the
 * plug-in's product list; pay has no store here and posts what 22 unpaid. */
package com.elrirel.hwsdk;

import android.content.Context;
import android.os.Handler;

import com.gh.platform.util.GhRes;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HWPayAgent {

    public static void getProductList(Context context, Handler handler) {
        handler.obtainMessage(23, GhRes.products(context)).sendToTarget();
    }

    public static void pay(Context context, Map<String, String> map, Handler handler) {
        System.out.println("HWPayAgent pay " + map + ": not paid");
        Map<String, Object> result = new HashMap<>();
        result.put("isPaySuccess", false);
        result.put("point", 0);
        handler.obtainMessage(22, new JSONObject(result)).sendToTarget();
    }
}

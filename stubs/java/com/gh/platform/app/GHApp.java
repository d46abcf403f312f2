/* Stand-in for the ghmini plug-in's application entry (not this project's code): init stores the
 * plug-in's ad key (AppsFlyer key from its own resources) where ADUtil reads it; logoutSdk forgets the
 * signed-in user. */
package com.gh.platform.app;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.gh.platform.util.GhRes;
import com.gh.sdk.GHLib;

public class GHApp {
    private static final String TAG = "ghmini";

    public static void init(Context context) {
        JSONObject adKey = new JSONObject();
        adKey.put("appsFlyerKey", GhRes.string(context, "gh_af_key"));
        GHLib.getInstance().getConfigSP(context).setAdKey(adKey.toJSONString());
        Log.i(TAG, "GHApp init, ad key " + adKey);
    }

    public static void logoutSdk(Context context) {
        GHLib.getInstance().saveUserInfo(context, null);
        Log.i(TAG, "GHApp logout");
    }
}

/* Stand-in for the ONE store agent (not this project's code): pay has no store here and posts what 22
 * unpaid; supplement (unfinished purchases) finds none; activity results and onDestory are logged. */
package com.hy.onestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneStoreAgent {
    private static final String TAG = "OneStoreAgent";

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onDestory() {
        Log.d(TAG, "onDestory");
    }

    public void pay(Activity activity, Map<String, String> map, Handler handler) {
        Log.i(TAG, "pay " + map + ": not paid");
        Map<String, Object> result = new HashMap<>();
        result.put("isPaySuccess", false);
        result.put("point", 0);
        handler.obtainMessage(22, new JSONObject(result)).sendToTarget();
    }

    public void supplement(Activity activity) {
        Log.i(TAG, "supplement: no unfinished purchases");
    }
}

/* Stand-in for the ONE store agent (not this project's code): pay has no store here and posts what 22
 * unpaid; supplement (unfinished purchases) finds none; calls are printed. */
package com.hy.onestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneStoreAgent {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("OneStoreAgent onActivityResult " + requestCode + " " + resultCode);
    }

    public void onDestory() {
        System.out.println("OneStoreAgent onDestory");
    }

    public void pay(Activity activity, Map<String, String> map, Handler handler) {
        System.out.println("OneStoreAgent pay " + map + ": not paid");
        Map<String, Object> result = new HashMap<>();
        result.put("isPaySuccess", false);
        result.put("point", 0);
        handler.obtainMessage(22, new JSONObject(result)).sendToTarget();
    }

    public void supplement(Activity activity) {
        System.out.println("OneStoreAgent supplement: no unfinished purchases");
    }
}

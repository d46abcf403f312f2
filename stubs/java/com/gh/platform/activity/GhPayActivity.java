/* Stand-in for the ghmini plug-in's pay page (not this project's code): "Pay" answers 3 {state, point}:
 * unpaid (false, 0) unless a test has called setPaidForTest(true), then paid with the product's points
 * (String extra proItemid, else payId) plus the pay events 17 and 18; "Web pay" answers 22 with the web
 * pay page URL; "Cancel" or back answers unpaid. */
package com.gh.platform.activity;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.gh.platform.util.GhRes;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.ADEvent;

import java.util.HashMap;
import java.util.Map;

public class GhPayActivity extends GhProxyActivity {
    private static boolean paidForTest;

    /** Not public: no run can reach it, only a test's own reflective call. */
    static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        show("Pay " + productId(),
                button("Pay", v -> pay()),
                button("Web pay", v -> webPay()),
                button("Cancel", v -> pay(false)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pay(false);
    }

    protected String productId() {
        String id = extra("proItemid");
        return id != null ? id : extra("payId");
    }

    /** Answers as billing stands: unpaid unless a test has called setPaidForTest(true). */
    protected void pay() {
        pay(paidForTest);
    }

    private void pay(boolean paid) {
        int point = paid ? GhRes.point(activity, productId()) : 0;
        JSONObject result = new JSONObject();
        result.put("state", paid);
        result.put("point", point);
        answer(3, result.toJSONString());
        if (paid) {
            answer(17, "{\"eventType\":602,\"point\":" + point + "}");
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(ADEvent.REVENUE, point);
            JSONObject event = new JSONObject();
            event.put("eventName", ADEvent.PURCHASE);
            event.put("eventMap", eventMap);
            answer(18, event.toJSONString());
        }
        close();
    }

    private void webPay() {
        GHInfoUser user = GHLib.getInstance().getUserInfo(activity);
        answer(22, Uri.parse(GhRes.string(activity, "gh_web_pay_url")).buildUpon()
                .appendQueryParameter("gameCode", (String) params.get("gameCode"))
                .appendQueryParameter("userId", user == null ? "" : user.getUserid())
                .appendQueryParameter("productId", productId()).build().toString());
        close();
    }
}

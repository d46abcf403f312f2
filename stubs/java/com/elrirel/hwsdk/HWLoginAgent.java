/* Stand-in for the Huawei store's login agent (not this project's code): login signs in the device's
 * account (generated session and token, GhAccount) and posts what 21 with {user, server} as HuaWeiSDK reads
 * it; the server is the last one kept (empty fields when none). Calls are printed. */
package com.elrirel.hwsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.gh.platform.util.GhAccount;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHUserServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HWLoginAgent {
    private static final int HUAWEI_LOGIN = 3;
    private static Map<String, String> params = new HashMap<>();

    public static void init(Activity activity, Map<String, String> map) {
        params = map;
        System.out.println("HWLoginAgent init " + map);
    }

    public static void login(Context context, Handler handler) {
        GHInfoUser account = GhAccount.signIn(context);
        Map<String, Object> user = new HashMap<>();
        user.put("userid", account.getUserid());
        user.put("sessionid", account.getSessionid());
        user.put("token", account.getToken());
        user.put("currentType", HUAWEI_LOGIN);
        user.put("showname", "Huawei player " + account.getUserid().substring(0, 6));
        GHUserServer last = GHLib.getInstance().getServer(context);
        Map<String, Object> server = new HashMap<>();
        server.put("servercode", last == null ? "" : last.getServercode());
        server.put("address", "");
        server.put("gamecode", String.valueOf(params.get("gameCode")));
        server.put("port", "");
        server.put("status", 1);
        server.put("serverName", "");
        server.put("repairNoticeContext", "");
        Map<String, Object> result = new HashMap<>();
        result.put("user", user);
        result.put("server", server);
        System.out.println("HWLoginAgent login " + account.getUserid());
        handler.obtainMessage(21, new JSONObject(result)).sendToTarget();
    }

    public static void onResume(Activity activity) {
        System.out.println("HWLoginAgent onResume");
    }

    public static void onPause(Activity activity) {
        System.out.println("HWLoginAgent onPause");
    }

    public static void onDestroy() {
        System.out.println("HWLoginAgent onDestroy");
    }
}

/* Stand-in for the ghmini plug-in's sign-in page (not this project's code): "Login" and "Guest login"
 * sign in the device's account (generated ids and token) and answer 1 with GHLoginInfo JSON (the last
 * chosen server, else the first listed) and 17 (login event); a guest is then offered binding (19).
 * "Close" leaves without signing in. With no network the sign-in service cannot start: it answers 12. */
package com.gh.platform.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.gh.platform.util.GhAccount;
import com.gh.platform.util.GhRes;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

public class GhSdkLoginActivity extends GhProxyActivity {
    private static final int GUEST = 0, ACCOUNT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            answer(12, "no network");
            close();
            return;
        }
        show("Sign in",
                button("Login", v -> login(ACCOUNT)),
                button("Guest login", v -> login(GUEST)),
                button("Close", v -> close()));
    }

    private void login(int loginType) {
        GHInfoUser account = GhAccount.signIn(activity);
        User user = new User();
        user.setUserId(account.getUserid());
        user.setSessionId(account.getSessionid());
        user.setToken(account.getToken());
        user.setLoginType(loginType);
        String gameCode = (String) params.get("gameCode");
        GHUserServer last = GHLib.getInstance().getServer(activity);
        Server server = last == null ? null : GhRes.server(activity, last.getServercode(), gameCode);
        GHLoginInfo info = new GHLoginInfo();
        info.setUser(user);
        info.setServer(server != null ? server : GhRes.servers(activity, gameCode).get(0));
        String json = JSON.toJSONString(info);
        answer(1, json);
        answer(17, "{\"eventType\":601}");
        if (loginType == GUEST) {
            answer(19, json);
        }
        close();
    }
}

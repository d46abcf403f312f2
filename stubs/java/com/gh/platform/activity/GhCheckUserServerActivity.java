/* Stand-in for the ghmini plug-in's server check (not this project's code): reads the String extras
 * userId, serverCode, isControlByGame; a different signed-in user answers 11 (session invalid), else it
 * answers 8 {isControByGame, isSuccess, server: Server JSON text, failMsg}, keeping the server on success. */
package com.gh.platform.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gh.platform.util.GhAccount;
import com.gh.platform.util.GhRes;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.Server;

public class GhCheckUserServerActivity extends GhProxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String userId = extra("userId");
        String serverCode = extra("serverCode");
        GHInfoUser user = GHLib.getInstance().getUserInfo(activity);
        if (user != null && !user.getUserid().equals(userId)) {
            answer(11, "session id invalid");
            close();
            return;
        }
        JSONObject result = new JSONObject();
        result.put("isControByGame", Boolean.parseBoolean(extra("isControlByGame")));
        result.put("isSuccess", user != null && !TextUtils.isEmpty(serverCode));
        if (user == null) {
            result.put("failMsg", "not signed in");
        } else if (TextUtils.isEmpty(serverCode)) {
            result.put("failMsg", "no server code");
        } else {
            String gameCode = (String) params.get("gameCode");
            Server server = GhRes.server(activity, serverCode, gameCode);
            if (server == null) {
                server = new Server();
                server.setServercode(serverCode);
                server.setGamecode(gameCode);
            }
            GhAccount.saveServer(activity, server);
            result.put("server", JSON.toJSONString(server));
        }
        answer(8, result.toJSONString());
        close();
    }
}

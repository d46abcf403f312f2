/* Stand-in for the ghmini plug-in's account service (not this project's code): signs in the device's
 * account (a new generated numeric id, as the SDK's user ids are, when none is saved) with a new session
 * id and token, and keeps the chosen server, both where the host SDK reads them (GHLib, gh_config_sp server_info). */
package com.gh.platform.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.dto.Server;

import java.util.Random;
import java.util.UUID;

public class GhAccount {

    public static GHInfoUser signIn(Context context) {
        GHInfoUser saved = GHLib.getInstance().getUserInfo(context);
        GHInfoUser user = new GHInfoUser();
        user.setUserid(saved != null ? saved.getUserid() : String.valueOf(10000000 + new Random().nextInt(90000000)));
        user.setSessionid(newId());
        user.setToken(newId());
        GHLib.getInstance().saveUserInfo(context, user);
        return user;
    }

    public static void saveServer(Context context, Server server) {
        GHUserServer userServer = new GHUserServer();
        userServer.setServercode(server.getServercode());
        GHLib.getInstance().saveServer(context, userServer);
        GHLib.getInstance().getConfigSP(context).setServerInfo(JSON.toJSONString(server));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

/* Stand-in for the ghmini plug-in's server list page (not this project's code): one Button per listed
 * server (its name); choosing one keeps it and answers 2 with its Server JSON; "Close" leaves. */
package com.gh.platform.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gh.platform.util.GhAccount;
import com.gh.platform.util.GhRes;
import com.gh.sdk.dto.Server;

import java.util.ArrayList;
import java.util.List;

public class GhServerActivity extends GhProxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        List<View> buttons = new ArrayList<>();
        for (final Server server : GhRes.servers(activity, (String) params.get("gameCode"))) {
            buttons.add(button(server.getServername(), v -> {
                GhAccount.saveServer(activity, server);
                answer(2, JSON.toJSONString(server));
                close();
            }));
        }
        buttons.add(button("Close", v -> close()));
        show("Servers", buttons.toArray(new View[0]));
    }
}

/* Stand-in for the ghmini plug-in's Facebook app invite page, one of the pages a game opens through
 * HYSDK.object (not this project's code): shows the invite link (String extra appLinkUrl); "Invite"
 * answers 10 {"invited":true, appLinkUrl}, "Cancel" or back 10 {"invited":false, appLinkUrl}. */
package com.gh.platform.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public class GhFacebookAppInviteActivity extends GhProxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        show("Invite friends\n" + extra("appLinkUrl"),
                button("Invite", v -> done(true)),
                button("Cancel", v -> done(false)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        done(false);
    }

    private void done(boolean invited) {
        JSONObject result = new JSONObject();
        result.put("invited", invited);
        result.put("appLinkUrl", extra("appLinkUrl"));
        answer(10, result.toJSONString());
        close();
    }
}

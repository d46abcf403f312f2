/* Stand-in for the ghmini plug-in's member center (not this project's code): shows the signed-in user;
 * "Logout" signs out (GHApp.logoutSdk) and answers 7; "Close" or back leaves. */
package com.gh.platform.activity;

import android.os.Bundle;

import com.gh.platform.app.GHApp;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

public class GhMemberCenterActivity extends GhProxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GHInfoUser user = GHLib.getInstance().getUserInfo(activity);
        show("Member center\nUser: " + (user == null ? "-" : user.getUserid()),
                button("Logout", v -> {
                    GHApp.logoutSdk(activity);
                    answer(7, "");
                    close();
                }),
                button("Close", v -> close()));
    }
}

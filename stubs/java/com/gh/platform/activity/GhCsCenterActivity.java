/* Stand-in for the ghmini plug-in's customer-service page (not this project's code): shows the signed-in
 * user's id; "Close" or back leaves. */
package com.gh.platform.activity;

import android.os.Bundle;

import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

public class GhCsCenterActivity extends GhProxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GHInfoUser user = GHLib.getInstance().getUserInfo(activity);
        show("Customer service\nUser: " + (user == null ? "-" : user.getUserid()), button("Close", v -> close()));
    }
}

/* Stand-in for the ghmini plug-in's retrieve-guest-account panel (not this project's code): shows the
 * guest account kept on this device (int extra "type"); "Close" or back leaves. */
package com.gh.platform.activity;

import android.os.Bundle;

import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

public class GhRetrieveGuestAccountPanelActivity extends GhProxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GHInfoUser user = GHLib.getInstance().getUserInfo(activity);
        show("Retrieve guest account (type " + activity.getIntent().getIntExtra("type", 0) + ")\nGuest: "
                + (user == null ? "-" : user.getUserid()), button("Close", v -> close()));
    }
}

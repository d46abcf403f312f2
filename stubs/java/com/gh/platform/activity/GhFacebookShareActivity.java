/* Stand-in for the ghmini plug-in's Facebook share page (not this project's code): shows the share
 * content (String extra "data", ShareFacebookContent JSON); "Share" answers 9 "1", "Cancel" or back 9 "0". */
package com.gh.platform.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GhFacebookShareActivity extends GhProxyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JSONObject content = JSON.parseObject(extra("data"));
        show("Share to Facebook\n" + content.getString("quote") + "\n" + content.getString("contentUrl"),
                button("Share", v -> done("1")),
                button("Cancel", v -> done("0")));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        done("0");
    }

    private void done(String shared) {
        answer(9, shared);
        close();
    }
}

/*
 * Each case passes its steps to the inherited loggedIn, then checks the recorded callbacks or the
 * text Host shows.
 */
package com.gh.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.gh.sdk.GHLib;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The other plug-in pages and classes the game reaches through HYSDK, and the ad plug-in's events. */
@RunWith(RobolectricTestRunner.class)
public class PluginPagesTest extends PluginTest {
    @Test
    public void facebookShareReportsItsOutcome() throws Exception {
        // The share call takes a quote and a content URL as JSON. Pressing Share must produce
        // exactly one share callback, with true.
        loggedIn("call com.hy.sdk.HYSDK.facebookShare | $activity | {\"quote\":\"Play\",\"contentUrl\":\"https://example.com/q\"}",
                "press Share");
        assertEquals("[share true]", callbacks.got.toString());
    }

    @Test
    public void objectPageAnswersTheGameWithItsResult() throws Exception {
        loggedIn("call com.hy.sdk.HYSDK.object | $activity | com.gh.platform.activity.GhFacebookAppInviteActivity"
                + " | {\"appLinkUrl\":\"https://example.com/i\"}", "press Invite");
        // The object call names the page class and its JSON input. The invite result comes back as
        // JSON that repeats appLinkUrl next to invited=true.
        assertEquals("[object {\"invited\":true,\"appLinkUrl\":\"https://example.com/i\"}]", callbacks.got.toString());
    }

    @Test
    public void customerServiceAndPurchaseCheckReachThePlugin() throws Exception {
        // One run opens customer service and closes it, then checks for unfinished purchases of
        // the signed-in user.
        loggedIn("call com.hy.sdk.HYSDK.cs | $activity", "press Close", "call com.hy.sdk.HYSDK.checkPurchase | $activity");
        assertTrue(shown("PROXY_CLASS_NAME=com.gh.platform.activity.GhCsCenterActivity"));
        assertTrue(shown("CheckPurchaseHelper: no unfinished purchases for user " + GHLib.getInstance().getUserInfo(main).getUserid()));
    }

    @Test
    public void gameEventReachesTheAdPluginAppsFlyerAndFirebase() throws Exception {
        loggedIn("invoke 1002 | af_login | 1001 | 2");
        // One 1002 event with role 1001 and server 2 must reach three receivers with the same name
        // and parameters.
        assertTrue(shown("GHAD event af_login {roleid=1001, serverid=2}"));
        assertTrue(shown("AppsFlyerLib.trackEvent af_login {roleid=1001, serverid=2}"));
        assertTrue(shown("FirebaseAnalytics.logEvent af_login"));
    }
}

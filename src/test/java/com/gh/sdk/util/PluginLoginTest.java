/*
 * Each sign-in case starts from a launched main activity with an SdkCallbacks recorder, invokes
 * 2001 and presses a button on the login page. The tests check the recorded callback lines, the
 * text Host shows, and the user GHLib reports afterwards.
 */
package com.gh.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gh.sdk.GHLib;

import host.Host;
import host.HostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in (2001) through GHPluginCheck and GHSDKActivity, its results and the account it leaves. */
@RunWith(RobolectricTestRunner.class)
public class PluginLoginTest extends HostTest {
    /**
     * An extra that marks the plug-in login page in the recorded start lines; counting it shows
     * how often the page was opened.
     */
    private static final String LOGIN_PAGE = "PROXY_CLASS_NAME=com.gh.platform.activity.GhSdkLoginActivity";
    private Activity main;
    private SdkCallbacks callbacks;

    /**
     * SdkCallbacks is created before the invoke, so every callback of the sign-in is recorded.
     */
    private void loggedIn(String button) throws Exception {
        main = Host.launchStarted();
        callbacks = new SdkCallbacks(main);
        Host.step("invoke 2001");
        Host.step("press " + button);
    }

    private static int count(String text) {
        // Pattern.quote keeps the = and the dots literal. With limit -1, a text seen twice splits
        // into three pieces, which gives a count of 2.
        return Host.shown.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    private String userId() {
        return GHLib.getInstance().getUserInfo(main).getUserid();
    }

    @Test
    public void loginReloadsTheGameWithTheSignedInUserAndAsksForProducts() throws Exception {
        loggedIn("Login");
        // The first recorded callback is the login that carries the user id GHLib now holds.
        assertEquals("login " + userId() + " 1", callbacks.got.get(0));
        // The reload argument arrives URL-encoded, so the checks match encoded fragments. The
        // second fragment requires the userid field to carry the signed-in id.
        assertTrue(shown("Callback.reloadGame(\"%7B%22uid%22%3A%22"));
        assertTrue(shown("%22userid%22%3A%22" + userId() + "%22"));
        assertTrue(shown("CrashReport.setUserSceneTag " + userId()));
        assertTrue(shown("Callback.setProudctInfo(\"%5B%7B%22productId%22%3A%22com.elrirel.qqdzan.gem60"));
        assertTrue(shown("FirebaseAnalytics.logEvent login"));
    }

    @Test
    public void closedLoginIsOpenedAgainOnResumeUntilSignedIn() throws Exception {
        loggedIn("Close");
        // After Close the page is opened a second time, and signing in from it opens no third one.
        assertEquals(2, count(LOGIN_PAGE));
        Host.step("press Login");
        assertEquals(2, count(LOGIN_PAGE));
        assertTrue(shown("Callback.reloadGame("));
    }

    @Test
    public void guestIsOfferedBindingThenTheRetrieveGuestPanel() throws Exception {
        loggedIn("Guest login");
        Host.step("press Bind account");
        // Binding from the guest prompt leads to the retrieve-guest panel with type=1.
        assertTrue(shown("PROXY_CLASS_NAME=com.gh.platform.activity.GhRetrieveGuestAccountPanelActivity type=1"));
    }

    @Test
    public void loginWithoutNetworkReportsAFailedStartAndTheGameCloses() throws Exception {
        main = Host.launchStarted();
        callbacks = new SdkCallbacks(main);
        Host.step("network off");
        Host.step("invoke 2001");
        // Without network, 2001 reports a failed start as its only callback, and the main activity
        // finishes.
        assertEquals("[start false]", callbacks.got.toString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void sessionOfAnotherUserRelaunchesTheGame() throws Exception {
        loggedIn("Login");
        // A checkServer call for another user restarts AppMainUI with test=true. The same activity
        // stays current and does not finish.
        Host.step("call com.hy.sdk.HYSDK.checkServer | $activity | {\"userId\":\"1\",\"serverCode\":\"1\"}");
        assertTrue(shown("> start com.pridetra.AppMainUI test=true"));
        assertSame(main, Host.current());
        assertFalse(main.isFinishing());
    }

    @Test
    public void memberCenterLogoutSignsOutAndTellsTheScript() throws Exception {
        loggedIn("Login");
        // 2002 opens the member center, and its Logout reaches the callbacks, runs the script's
        // doLogout and clears the user.
        Host.step("invoke 2002");
        Host.step("press Logout");
        assertTrue(callbacks.got.contains("logout"));
        assertTrue(shown("evalString: JoyE.SDKManager.HYgame.doLogout();"));
        assertNull(GHLib.getInstance().getUserInfo(main));
    }

    @Test
    public void sdkLogoutSignsOutInThePlugin() throws Exception {
        loggedIn("Login");
        Host.step("call com.hy.sdk.HYSDK.logout | $activity");
        // Logging out through HYSDK directly also leaves GHLib with no user.
        assertNull(GHLib.getInstance().getUserInfo(main));
    }
}

package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gh.sdk.GHLib;

import host.Host;
import host.HostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HYSDK calls outside the plug-in's screens: events, role saves, version, tips, unfinished purchases. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest extends HostTest {

    @Test
    public void eventsReachAdPluginAppsFlyerAndFirebase() throws Exception {
        Host.launchStarted();
        Host.step("invoke 1002 | af_custom | p1 | s1");
        assertTrue(shown("GHAD event af_custom {roleid=p1, serverid=s1}"));
        assertTrue(shown("AppsFlyerLib.trackEvent af_custom {roleid=p1, serverid=s1}"));
        assertTrue(shown("FirebaseAnalytics.logEvent af_custom Bundle[{roleid=p1, serverid=s1}]"));
        Host.step("call com.hy.sdk.HYSDK.eventLevelAchievedEvent | $activity | r1 | 9");
        assertTrue(shown("GHAD event af_level_achieved_9 {af_level=9, af_roleid=r1}"));
        assertTrue(shown("FirebaseAnalytics.logEvent af_level_achieved_9"));
        Host.step("call com.hy.sdk.HYSDK.eventTutorialCompletionEvent | $activity | r1 | 3 | Hero");
        assertTrue(shown("AppsFlyerLib.trackEvent af_tutorial_completion {af_level=3, af_roleName=Hero, af_roleid=r1}"));
    }

    @Test
    public void rolesAreSavedForTheSignedInUserAndReported() throws Exception {
        Activity main = Host.launchStarted();
        Host.step("invoke 2001");
        Host.step("press Login");
        Host.step("invoke 2019 | Hero | r1");
        assertTrue(shown("GHAD create role r1 Hero level 1"));
        Host.step("invoke 2020 | Hero | r1 | 7 | 1");
        assertTrue(shown("GHAD role level r1 Hero level 7"));
        String user = GHLib.getInstance().getUserInfo(main).getUserid();
        assertEquals("7", GHLib.getInstance().getRoleInfo(main, user).getLevel());
    }

    @Test
    public void roleWithoutNameOnlyShowsTheTip() throws Exception {
        Activity main = Host.launchStarted();
        Host.step("invoke 2001");
        Host.step("press Login");
        Host.step("invoke 2019 |  | r1");
        assertTrue(shown("> dialog roleName is null [OK]"));
        assertFalse(shown("GHAD create role"));
        assertNull(GHLib.getInstance().getRoleInfo(main, GHLib.getInstance().getUserInfo(main).getUserid()));
    }

    @Test
    public void versionTipsAndUnfinishedPurchases() throws Exception {
        Host.launchStarted();
        Host.step("call com.hy.sdk.HYSDK.getSDKVersion");
        assertTrue(shown("> returned 1.0.0"));
        Host.step("call com.hy.sdk.HYSDK.showTips | $activity | Server is full | listener");
        assertTrue(shown("> dialog Server is full [OK]"));
        Host.step("press OK");
        assertTrue(shown("> listener onPositive"));
        Host.step("invoke 2001");
        Host.step("press Login");
        Host.shown.setLength(0);
        Host.step("call com.hy.sdk.HYSDK.checkPurchase | $activity");
        assertTrue(shown("CheckPurchaseHelper: no unfinished purchases for user " + GHLib.getInstance().getUserInfo(Host.current()).getUserid()));
    }
}

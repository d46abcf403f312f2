/*
 * Calls HYSDK's static entry points by name through the driver's "call" step, passing $activity
 * and pipe-separated arguments. It then checks the text logged for each analytics, plug-in or
 * dialog effect. Each test launches its own activity, and only the second resets ADUtil.adUtil
 * first.
 */
package com.hy.sdk;

import static org.junit.Assert.assertTrue;

import com.gh.sdk.util.ADUtil;

import host.Host;
import host.HostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HYSDK calls outside the plug-in's screens: level and tutorial events, version, tips. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest extends HostTest {

    @Test
    public void levelAndTutorialEventsReachAdPluginAppsFlyerAndFirebase() throws Exception {
        Host.launchStarted();
        Host.step("call com.hy.sdk.HYSDK.eventLevelAchievedEvent | $activity | r1 | 9");
        // The level is appended to the event name, so level 9 gives af_level_achieved_9, and the
        // same name is expected at Firebase.
        assertTrue(shown("GHAD event af_level_achieved_9 {af_level=9, af_roleid=r1}"));
        assertTrue(shown("FirebaseAnalytics.logEvent af_level_achieved_9"));
        Host.step("call com.hy.sdk.HYSDK.eventTutorialCompletionEvent | $activity | r1 | 3 | Hero");
        assertTrue(shown("AppsFlyerLib.trackEvent af_tutorial_completion {af_level=3, af_roleName=Hero, af_roleid=r1}"));
    }

    @Test
    public void eventBeforeTheStartLeavesAppsFlyerToStartWithThePlugin() throws Exception {
        // Cleared so that the event runs before any ADUtil exists. The init line is then expected
        // only after acceptStart.
        ADUtil.adUtil = null; // a new process
        Host.launch();
        Host.step("call com.hy.sdk.HYSDK.event | $activity | af_open | {}");
        assertTrue(shown("AppsFlyerLib.trackEvent af_open {}"));
        Host.acceptStart();
        assertTrue(shown("AppsFlyerLib.init devKey=ghmini-af-dev-key"));
    }

    @Test
    public void versionAndTips() throws Exception {
        Host.launchStarted();
        Host.step("call com.hy.sdk.HYSDK.getSDKVersion");
        assertTrue(shown("> returned 1.0.0"));
        Host.step("call com.hy.sdk.HYSDK.showTips | $activity | Server is full | listener");
        assertTrue(shown("> dialog Server is full [OK]"));
        Host.step("press OK");
        assertTrue(shown("> listener onPositive"));
    }
}

/*
 * Each test launches the game activity, sends a script code with "invoke", then checks the logged
 * intents and dialogs, static fields of InvokeHandler, NativeHelper and Cocos2dxGLSurfaceView, or
 * the debug log. stoppedActivity is shared with NativeHelperTest for the paths that close other
 * stopped activities. Static state that a test changes is reset where a later read could see it.
 */
package com.pridetra.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;

import host.Host;
import host.HostTest;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Script codes that InvokeHandler and the game activity handle without the SDK: 1, 2, 3, 9, 103 to 107, 20180930, 20190606. */
@RunWith(RobolectricTestRunner.class)
public class InvokeCodesTest extends HostTest {

    /** Another activity of the app, stopped, and recorded so in the platform's records as a device does (Robolectric does not). */
    public static Activity stoppedActivity() throws Exception {
        // The lifecycle calls leave the activity stopped. The loop below then flags only the
        // ActivityThread record whose activity is this one, so code reading those records finds
        // exactly one stopped activity.
        Activity stopped = Robolectric.buildActivity(Activity.class).setup().pause().stop().get();
        Map<?, ?> records = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.app.ActivityThread"), "currentActivityThread"), "mActivities");
        for (Object r : records.values()) {
            if (ReflectionHelpers.getField(r, "activity") == stopped) ReflectionHelpers.setField(r, "stopped", true);
        }
        return stopped;
    }

    @Test
    public void restartRelaunchesInANewTaskAndClosesStoppedActivities() throws Exception {
        Host.launch();
        Activity stopped = stoppedActivity();
        Host.step("invoke 1");
        assertTrue(shown("flg=0x10008000 pkg=com.elrirel.qqdzan cmp=com.elrirel.qqdzan/com.pridetra.AppMainUI"));
        assertTrue(stopped.isFinishing());
        assertFalse(Host.activities.get(0).isFinishing());
    }

    @Test
    public void exitEndsTheApp() throws Exception {
        Activity main = Host.launch();
        Host.step("invoke 2");
        assertTrue(main.isFinishing());
        assertTrue(shown("app exit(0)"));
    }

    @Test
    public void logoutConfirmEndsTheAppWhileCancelAndBackOnlyCloseIt() throws Exception {
        Activity main = Host.launchStarted();
        Host.step("invoke 3");
        assertTrue(shown("> dialog QQ Dazhan | Log out? [Confirm] [Cancel]"));
        // Back dismisses the dialog without a choice, as Cancel does below. Only Confirm finishes
        // the activity and exits.
        Host.step("back");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Host.step("invoke 3");
        Host.step("press Cancel");
        assertFalse(main.isFinishing());
        assertFalse(shown("app exit"));
        Host.step("invoke 3");
        Host.step("press Confirm");
        assertTrue(main.isFinishing());
        assertTrue(shown("app exit(0)"));
    }

    @Test
    public void logoutOnAChannelWithoutTheNaverPackageShowsNothingAndKeepsRunning() throws Exception {
        Activity main = Host.launch();
        // Changes the ChannelName meta-data on the installed package info. NativeHelper keeps
        // meta-data in a static field, so it is cleared before the call to force a fresh read, and
        // again in finally so the changed value does not reach other tests.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.elrirel.qqdzan").applicationInfo.metaData.putString("ChannelName", "onestore");
        ReflectionHelpers.setStaticField(NativeHelper.class, "metaData", null);
        try {
            Host.step("invoke 3");
            assertEquals("onestore", NativeHelper.getMetaData("ChannelName"));
            assertFalse(shown("Log out?"));
            assertFalse(main.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(NativeHelper.class, "metaData", null);
        }
    }

    @Test
    public void sdkInitArgumentsAreLogged() throws Exception {
        Host.launch();
        Host.step("invoke 9 | session-1 | server-2");
        // Only the second argument appears in the log line.
        assertTrue(ShadowLog.getLogsForTag("debug").stream().anyMatch(l -> l.msg.equals("initSDK:server-2")));
    }

    @Test
    public void trackingConfigSkipsUndefinedValuesAndResetsToSys() throws Exception {
        Host.launch();
        Host.step("invoke 103");
        Host.step("invoke 104 | channel | test");
        // undefined as key or value makes code 104 skip that pair, so only channel=test is added
        // to sys.
        Host.step("invoke 104 | undefined | x");
        Host.step("invoke 104 | level | undefined");
        Host.step("call com.pridetra.ext.InvokeHandler.config");
        // Both key orders are accepted because the map's iteration order is not relied on.
        assertTrue(shown("> value {sys=android, channel=test}") || shown("> value {channel=test, sys=android}"));
        // Sending code 103 again resets the config to sys=android alone.
        Host.step("invoke 103");
        assertEquals(Map.of("sys", "android"), ReflectionHelpers.getStaticField(InvokeHandler.class, "config"));
    }

    @Test
    public void characterButtonBoundsAndGlSize() throws Exception {
        Host.launch();
        // Cleared first, so the final check shows which of the two 107 calls set it.
        Cocos2dxGLSurfaceView.theGLSize = null;
        Host.step("invoke 105 | 10 | 20 | 100 | 50");
        // Code 105 takes x, y, width and height, so the right edge is 10+100=110 and the bottom is
        // 20+50=70.
        assertEquals(new Rect(10, 20, 110, 70), Cocos2dxGLSurfaceView.theCharBtnPos);
        // A non-numeric argument leaves the earlier bounds as they were.
        Host.step("invoke 105 | 1 | two | 3 | 4");
        assertEquals(new Rect(10, 20, 110, 70), Cocos2dxGLSurfaceView.theCharBtnPos);
        Host.step("invoke 106");
        assertNull(Cocos2dxGLSurfaceView.theCharBtnPos);
        Host.step("invoke 107 | 1280 | 720");
        Host.step("invoke 107 | 640 | 360");
        // Only the first 107 takes effect, and the second size is not applied once theGLSize is
        // set.
        assertEquals(new Point(1280, 720), Cocos2dxGLSurfaceView.theGLSize);
    }

    @Test
    public void writePermissionIsAskedAgainAfterADenialAndSendsToSettingsWhenDeniedForGood() throws Exception {
        Host.launch();
        Host.step("invoke 20180930");
        Host.step("deny");
        // One denial leads to a second request, so the request line appears twice. Occurrences are
        // counted as pieces minus one.
        assertEquals(2, Host.shown.toString().split("permission request android.permission.WRITE_EXTERNAL_STORAGE\n", -1).length - 1);
        Host.step("deny always");
        assertTrue(shown("> dialog Permissions required | "));
        Host.step("press Settings");
        assertTrue(shown("act=android.settings.APPLICATION_DETAILS_SETTINGS dat=package:"));
    }

    @Test
    public void deviceInfoReachesTheScript() throws Exception {
        Host.launch();
        Host.step("invoke 20190606");
        // The expected rdid comes from the same advertising id client, so the check does not
        // depend on its value.
        String rdid = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(Host.current()).getId();
        assertTrue(shown("evalString: JoyE.SDKManager.HYgame.Callback.deviceInfo('{\"rdid\":\"" + rdid
                + "\",\"app_version\":\"1.6.15\",\"sdk_version\":\"1.6.15\",\"os_version\":\"15\",\"id_type\":\"1\"}');"));
    }
}

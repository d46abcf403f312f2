/*
 * Asserts the flag through the shown text and through both preference classes that read it. The
 * first case stops the server so that the retry dialog appears, switches the flag with two long
 * presses, and then checks that event logging under the GHSDK tag follows the flag. The second
 * case calls GHDebug.toggleDebug directly with wrong and right arguments.
 */
package com.gh.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gh.sdk.ex.util.DebugUtilSharedPreferences;
import com.gh.sdk.sp.GHDebugSharedPreferences;

import host.Host;
import host.HostTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The SDK debug flag: long presses on the retry dialog and the version screen's logo, and the credential toggle. */
@RunWith(RobolectricTestRunner.class)
public class DebugToggleTest extends HostTest {

    /**
     * True when any message logged under the GHSDK tag contains the text.
     */
    private static boolean debugLogged(String text) {
        return ShadowLog.getLogsForTag("GHSDK").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void longPressesFlipOneFlagThatTheDebugLogFollows() throws Exception {
        Activity main = Host.launch();
        Host.step("server stop");
        Host.acceptStart();
        // The long press works while the server is down, on the retry dialog that the failed check
        // shows.
        Host.step("longpress gh_retry_dialog");
        assertTrue(shown("debug is open"));
        assertTrue(new DebugUtilSharedPreferences(main).isSDKDebug());
        // The second long press, on another screen's logo, turns the same flag off again, and this
        // time the flag is read through the other preference class.
        Host.step("longpress gh_logo_gamedremer");
        assertTrue(shown("debug is close"));
        assertFalse(new GHDebugSharedPreferences(main).isSDKDebug());
        Host.step("server start");
        Host.step("press Retry");
        // With debug off, this event must leave no GHSDK log entry.
        Host.step("invoke 1002 | af_quiet | p1 | s1");
        assertFalse(debugLogged("af_quiet"));
        // toggleDebug with arguments debug and debug turns the flag on again, so the next event is
        // logged with an eventType: prefix.
        Host.step("call com.gh.sdk.util.GHDebug.toggleDebug | $activity | debug | debug");
        Host.step("invoke 1002 | af_loud | p1 | s1");
        assertTrue(debugLogged("eventType:af_loud"));
    }

    @Test
    public void toggleDebugNeedsTheDebugCredentials() throws Exception {
        Activity main = Host.launchStarted();
        // A wrong second argument changes nothing and shows no toast.
        Host.step("call com.gh.sdk.util.GHDebug.toggleDebug | $activity | debug | secret");
        assertFalse(shown("> toast debug"));
        assertFalse(new GHDebugSharedPreferences(main).isSDKDebug());
        // DEBUG in the first position still opens debug, so upper case is accepted in that
        // argument.
        Host.step("call com.gh.sdk.util.GHDebug.toggleDebug | $activity | DEBUG | debug");
        assertTrue(shown("> toast debug is open"));
        assertTrue(new DebugUtilSharedPreferences(main).isSDKDebug());
    }
}

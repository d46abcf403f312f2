/*
 * Feeds broadcasts, push tokens and push messages to the app through driver steps, and checks
 * where each lands. That may be the next system info JSON, the script, shared preferences, a
 * notification or a broadcast back to the game. The last test sends a token broadcast with no
 * token and expects the uncaught-exception handler to log and exit.
 */
package com.pridetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;

import com.gh.sdk.sp.FirebaseTokenSharedPreferences;
import com.pridetra.ext.NativeHelper;
import com.pridetra.sdk.hygame.HYgameHelper;

import host.Host;
import host.HostTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Broadcast receivers, the push messaging service and the uncaught-exception handler. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends HostTest {

    @Test
    public void installReferrerShowsInTheNextSystemInfo() throws Exception {
        Host.launch();
        Host.step("broadcast com.android.vending.INSTALL_REFERRER | referrer=utm_source=test");
        // Rebuilds the system info so the referrer received by the broadcast can be read from it.
        Host.step("call com.pridetra.ext.NativeHelper.reInitCocos2dx");
        assertEquals("utm_source=test", new JSONObject(NativeHelper.getSystemInfo()).getString("referrer"));
    }

    @Test
    public void pushTokenReachesTheScriptWithTheProductList() throws Exception {
        Host.launchStarted();
        Host.step("broadcast com.hy.firebase.token.action | token=push-77");
        // The token arrives before sign-in, and the check expects it in the script once login
        // completes.
        Host.step("invoke 2001");
        Host.step("press Login");
        assertTrue(shown("evalString: ww3logic.role.pushToken(\"push-77\");"));
    }

    @Test
    public void newTokenIsStoredAndForwarded() throws Exception {
        Host.launch();
        Host.step("push token | tok-9");
        assertEquals("tok-9", new FirebaseTokenSharedPreferences(Host.current()).getFirebaseToken());
        assertEquals("tok-9", HYgameHelper.pushtoken);
    }

    @Test
    public void backendMessagesBecomeNotificationsAndOthersGoToTheGame() throws Exception {
        Host.launch();
        // An empty title still gives a notification, with a default title in place of the empty
        // one.
        Host.step("push message | tag=backend | title= | body=Server maintenance");
        assertTrue(shown("> notification QQ Dazhan | Server maintenance"));
        // Tag matching ignores case here, and the gcm.notification.* keys are read as well as the
        // plain ones.
        Host.step("push message | gcm.notification.tag=BACKEND | gcm.notification.title=Event | gcm.notification.body=Double gold");
        assertTrue(shown("> notification Event | Double gold"));
        Host.step("push message | tag=guild | text=hi");
        assertTrue(shown("> broadcast Intent { act=com.hy.firebase.message.action pkg=com.elrirel.qqdzan (has extras) } remoteMessage="));
        Host.step("push message | gcm.notification.title=Plain | gcm.notification.body=no tag");
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches. 2 means the guild message and the untagged one were both broadcast to
        // the game.
        assertEquals(2, Host.shown.toString().split("act=com.hy.firebase.message.action", -1).length - 1);
    }

    @Test
    public void backendMessageIsShownUnderAnAdaptiveAppIcon() throws Exception {
        Host.launch();
        // Swaps the app icon for an adaptive one before the message, so the notification is built
        // from that icon type.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.elrirel.qqdzan",
                new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
        Host.step("push message | tag=backend | title=Event | body=Double gold");
        assertTrue(shown("> notification Event | Double gold"));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndEndsTheApp() throws Exception {
        Host.launch();
        // Sent without a token extra, and the check expects the resulting exception to reach the
        // app's handler.
        Host.step("broadcast com.hy.firebase.token.action");
        assertTrue(shown("> uncaught java.lang.NullPointerException"));
        assertTrue(ShadowLog.getLogsForTag("debug").stream().anyMatch(l -> l.msg.startsWith("Handler Uncaught Exception:")));
        assertTrue(shown("app exit(0)"));
    }
}

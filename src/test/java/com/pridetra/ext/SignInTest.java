/*
 * Drives the app through the host to check that sign-in results reach the game's script. Each test
 * launches the app fresh and runs script steps such as "invoke" and "result". It then searches the
 * host's captured output for the screens started, the script calls evaluated, and any dialogs and
 * toasts. The Facebook tests also read the SDK's static accessors for the token and user id.
 * Host.shown gathers everything printed since launch, so a check that text did not appear covers
 * the whole test.
 */
package com.pridetra.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import host.Host;
import host.HostTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Script codes 10, 11, 12 (Google) and 15, 13 (Facebook): the sign-in screens' results reach the script. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends HostTest {
    /**
     * The prefix the host prints when the app starts the Google sign-in activity for a result; it
     * stops before the rest of the intent's description, so extras and flags do not affect the
     * match.
     */
    private static final String GOOGLE_SCREEN = "start for result 31125 Intent { cmp=com.elrirel.qqdzan/com.google.android.gms.auth.api.signin.internal.SignInHubActivity";

    @Test
    public void googleSignInHandsTheAccountToTheScript() throws Exception {
        Host.launch();
        // The host turns "invoke 10" into NativeHelper.invoke(10) with no string arguments, then
        // settles so the start for result is printed.
        Host.step("invoke 10");
        assertTrue(shown(GOOGLE_SCREEN));
        // The result step delivers RESULT_OK to the activity that last started a screen for
        // result; each key=value field after the first bar becomes a string extra on the returned
        // intent.
        Host.step("result ok | email=ann@example.com | idToken=tok-ann | displayName=Ann");
        assertTrue(shown("evalString: JoyE.SDKManager.Googleplay.onLoginResult(\"ann@example.com\", \"tok-ann\");"));
    }

    @Test
    public void switchSignsOutAndSignsInAgainAfterHalfASecond() throws Exception {
        Activity main = Host.launch();
        Host.step("invoke 10");
        Host.step("result ok | email=ann@example.com | idToken=tok-ann");
        // Clearing the output drops the first sign-in screen's line, so the later GOOGLE_SCREEN
        // check can only match a second start.
        Host.shown.setLength(0);
        // Called directly rather than through a step, because a step would settle the looper and
        // run past the delay being measured.
        NativeHelper.invoke(12);
        // After 400 ms of main-looper time nothing may have been started for result yet, which
        // shows the new sign-in waits longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        // One more second of looper time passes the half-second mark, and the step's settle then
        // prints the new start.
        Host.step("wait 1");
        assertTrue(shown(GOOGLE_SCREEN));
        Host.step("result ok | email=bob@example.com | idToken=tok-bob");
        assertTrue(shown("onLoginResult(\"bob@example.com\", \"tok-bob\");"));
    }

    @Test
    public void resolvedConnectionFailureConnectsAgainToTheSignInScreen() throws Exception {
        Activity main = Host.launch();
        // The services object is taken from the activity's private field so the test can hand it a
        // connection failure directly.
        GooglePlayGameServices google = ReflectionHelpers.getField(main, "theGoogleServices");
        // The subclass reports that a resolution exists and starts a plain intent for result, so
        // the host records it as the pending request that the next result step answers.
        google.onConnectionFailed(new ConnectionResult(4) { // sign-in required, which Play services resolve
            @Override public boolean hasResolution() { return true; }
            @Override public void startResolutionForResult(Activity activity, int requestCode) {
                activity.startActivityForResult(new Intent("resolve"), requestCode);
            }
        });
        Host.settle();
        // Returning OK from the resolution must make the app connect again, which shows up as the
        // sign-in screen being started.
        Host.step("result ok");
        assertTrue(shown(GOOGLE_SCREEN));
    }

    @Test
    public void failedGoogleSignInShowsTheErrorForItsCode() throws Exception {
        Host.launch();
        // Each pair is the code given to the result step and the text the app's error dialog must
        // show; "cancel" maps to RESULT_CANCELED and the numbers are parsed as result codes.
        String[][] cases = {{"10002", "Could not sign in. Please try again."}, {"10003", "This copy of the game is not licensed."},
                {"10004", "The app is not set up for Google sign-in."}, {"cancel", "Google sign-in failed. Please try again."}};
        for (String[] c : cases) {
            Host.step("invoke 10");
            Host.step("result " + c[0]);
            // The code is the assertion message, so a failure names the case that broke.
            assertTrue(c[0], shown("> dialog " + c[1] + " [OK]"));
        }
        // Checked once after the loop, so no case may have reached the script's login callback.
        assertFalse(shown("onLoginResult"));
    }

    @Test
    public void facebookSignInAndOutFollowTheToken() throws Exception {
        Host.launch();
        Host.step("invoke 15");
        // Facebook's login screen is also started for result, with its own request code.
        assertTrue(shown("start for result 64257 Intent { cmp=com.elrirel.qqdzan/com.facebook.FacebookActivity"));
        Host.step("result ok | userId=fb-42 | token=fb-token");
        assertTrue(shown("evalString: JoyE.SDKManager.Facebook.LoginResult(\"fb-42\", \"fb-token\");"));
        assertEquals("fb-token", FacebookSdkImpl.getAccessToken());
        assertEquals("fb-42", FacebookSdkImpl.getUserID());
        assertEquals(1, FacebookSdkImpl.isSignedIn());
        // Code 13 signs out; afterwards the token accessor returns an empty string rather than
        // null.
        Host.step("invoke 13");
        assertEquals(0, FacebookSdkImpl.isSignedIn());
        assertEquals("", FacebookSdkImpl.getAccessToken());
    }

    @Test
    public void cancelledFacebookSignInShowsAToastOnly() throws Exception {
        Host.launch();
        Host.step("invoke 15");
        // A cancelled result must produce only a toast; the next check makes sure the Facebook
        // callback text never appears.
        Host.step("result cancel");
        assertTrue(shown("> toast CANCELED"));
        assertFalse(shown("LoginResult"));
    }
}

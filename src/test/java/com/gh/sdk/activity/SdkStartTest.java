/*
 * Drives the app's start through Host, either with launchStarted or with launch plus a script of
 * steps. The tests then assert on the text Host records, checked through shown, and on whether the
 * main activity is finishing. Most cases set the server with a "server start | key=value" step
 * before the consent presses, then grant or deny permissions so that the version check can go on.
 * Two cases call GHCheckVersionAction directly to pin down its retry count and how it reads
 * replies.
 */
package com.gh.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gh.sdk.action.GHCheckVersionAction;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.http.GHHttpBody;
import com.pridetra.sdk.hygame.HYgameHelper;

import host.Host;
import host.HostTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HYSDK.start from AppMainUI's launch through GhCheckVersionActivity, against the SDK server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends HostTest {
    /**
     * The activity returned by the launch. Tests check isFinishing on it to tell a start that went
     * on from one that was abandoned.
     */
    private Activity main;

    /**
     * The given steps run before the consent presses, so server settings are in place before the
     * check they affect. Each caller then follows with a grant or deny step of its own.
     */
    private void launch(String... steps) throws Exception {
        main = Host.launch();
        for (String step : steps) Host.step(step);
        Host.step("press I accept the");
        Host.step("press I accept the privacy policy");
        Host.step("press OK");
    }

    @Test
    public void plainLaunchChecksVersionLoadsPluginAndReportsStart() throws Exception {
        // launchStarted gives a main activity that is already past the start, so no script steps
        // are needed here.
        main = Host.launchStarted();
        assertTrue(shown("POST /mobile/get/config -> 1000"));
        // No GET under /files/ shows that the plugin is not downloaded when no newer version is
        // offered.
        assertFalse(shown("GET /files/"));
        assertTrue(shown("GHAD ready"));
        assertTrue(shown("GHAD push token " + HYgameHelper.pushtoken));
        assertTrue(shown("> finish com.gh.sdk.activity.GhCheckVersionActivity"));
        assertFalse(main.isFinishing());
        // A token pushed after the start must also reach GHAD, not just the one present at launch.
        Host.step("push token | tok-9");
        assertTrue(shown("GHAD push token tok-9"));
    }

    @Test
    public void newerPluginIsDownloadedCheckedAndLoaded() throws Exception {
        // A newer plugin version must set sdkUpdate=1 and download the plugin, and loading must
        // still complete afterwards.
        launch("server start | plugin.newestVersion=2");
        Host.step("grant");
        assertTrue(shown("sdkUpdate=1"));
        assertTrue(shown("GET /files/ghmini.apk -> 200"));
        assertTrue(shown("GHAD ready"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeSkippedThenTheNoticeShowsItsPage() throws Exception {
        // An optional package update together with showNotice: the notice page must wait until the
        // update dialog is dismissed, and GHAD ready comes only after the notice's OK.
        launch("server start | package.newestVersion=9999 | showNotice=1");
        Host.step("grant");
        assertTrue(shown("> dialog New version: 9999 | A new version is available. [Update] [Cancel]"));
        // Cancel skips the update, and the start goes on to the notice instead of stopping.
        Host.step("press Cancel");
        assertTrue(shown("page https://data.sdkhost.example/notice [OK]"));
        assertFalse(shown("GHAD ready"));
        Host.step("press OK");
        assertTrue(shown("GHAD ready"));
    }

    @Test
    public void mustUpdateOffersOnlyUpdateOrExit() throws Exception {
        // With forceUpdate the dialog offers Exit instead of Cancel, and Update leads to the store
        // page instead of continuing the start.
        launch("server start | package.newestVersion=9999 | package.forceUpdate=true");
        Host.step("grant");
        assertTrue(shown("A new version must be installed to go on playing. [Update] [Exit]"));
        Host.step("press Update");
        assertTrue(shown("play.google.com/store/apps/details?id=com.elrirel.qqdzan"));
        assertFalse(shown("GHAD ready"));
    }

    @Test
    public void wrongFileKeyShowsTheMd5Tip() throws Exception {
        // A download reported as damaged must stop loading before GHAD ready.
        launch("server start | plugin.newestVersion=2 | plugin.fileKey=00000000000000000000000000000000");
        Host.step("grant");
        assertTrue(shown("The downloaded file is damaged"));
        assertFalse(shown("GHAD ready"));
    }

    @Test
    public void serverDownShowsRetryDialogWhoseCancelFailsTheStart() throws Exception {
        // With the server down, Cancel on the retry dialog ends the app: the main activity
        // finishes and exit(0) is recorded.
        launch("server stop");
        Host.step("grant");
        assertTrue(shown("Could not check the version"));
        Host.step("press Cancel");
        assertTrue(main.isFinishing());
        assertTrue(shown("app exit(0)"));
    }

    @Test
    public void failedCheckIsTriedTwiceEvenAfterAnEarlierSuccess() throws Exception {
        main = Host.launchStarted();
        GHCheckVersionAction check = new GHCheckVersionAction(main);
        check.checkVersion();
        Host.settle();
        Host.step("server stop");
        // Clearing the log keeps the output of the first, successful check out of the count below.
        Host.shown.setLength(0);
        check.checkVersion();
        Host.settle();
        // split with limit -1 keeps trailing empty pieces, so N occurrences give N+1 pieces. A
        // result of exactly 2 means the failed request was tried twice, not once or three times.
        assertEquals(2, Host.shown.toString().split("http error, requestType 1:", -1).length - 1);
    }

    @Test
    public void replyThatIsNoJsonOrLacksAVersionFieldIsNoSuccess() throws Exception {
        main = Host.launchStarted();
        GHCheckVersionAction check = new GHCheckVersionAction(main);
        List<Boolean> got = new ArrayList<>();
        // Records isSuccess for each GHData the action hands to its observers.
        check.addObserver((action, data) -> got.add(((GHData) data).isSuccess()));
        GHHttpBody page = new GHHttpBody();
        page.setUrl("https://data.sdkhost.example/notice");
        // A type 1 request whose reply is a page rather than JSON must be reported as a failure.
        page.setRequestType(1);
        page.setBodyMap(new HashMap<>());
        check.post(page);
        Host.settle();
        assertEquals("[false]", got.toString());
        GHData data = new GHData();
        // onSuccess is called directly with code 1000 but without a version field. The data's code
        // must then not be 1000, and the action's map must carry the failure message.
        check.onSuccess(1, data, "{\"code\":1000,\"message\":\"success\",\"data\":{\"packageUpdate\":0}}");
        assertFalse(data.getCode() == 1000);
        assertTrue(((String) check.map.get("message")).startsWith("Could not check the version"));
    }

    @Test
    public void deniedPermissionsAreAskedAgainAfterTheRetryTip() throws Exception {
        launch();
        Host.step("deny");
        assertTrue(shown("The game needs these permissions to run. Please allow them. ["));
        Host.step("press Retry");
        // Retry cannot be pressed right away, which Host records as "no button Retry". After the
        // "wait 60" step, the second press works and the config request runs.
        assertTrue(shown("no button Retry"));
        Host.step("wait 60");
        Host.step("press Retry");
        Host.step("grant");
        assertTrue(shown("POST /mobile/get/config -> 1000"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void permanentlyDeniedPermissionsFailTheStart() throws Exception {
        launch();
        // Denying permissions permanently ends the start before any config request is made.
        Host.step("deny always");
        assertFalse(shown("/mobile/get/config"));
        assertTrue(main.isFinishing());
    }
}

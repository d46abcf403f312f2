/*
 * Pay cases sign in through the inherited loggedIn. Command 1004 and HYSDK.pay cover the unpaid
 * and paid outcomes, and the web pay activity is opened by its button or by result 22.
 * GhPayActivity's paid state is set through a test hook inside a case and reset after every case.
 * The web page cases call the activity's script-facing methods directly.
 */
package com.gh.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import com.gh.platform.activity.GhPayActivity;
import com.gh.sdk.activity.GHWebPayActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Pay (1004 → HYSDK.singlePay, HYSDK.pay) and the web pay page of result 22. */
@RunWith(RobolectricTestRunner.class)
public class PluginPayTest extends PluginTest {
    /**
     * Opens the web pay page through HYSDK.pay and its Web pay button, checks the prefix of the
     * start line's URL, and returns the current activity. The cast fails if another activity is on
     * top.
     */
    private GHWebPayActivity webPay() throws Exception {
        loggedIn("call com.hy.sdk.HYSDK.pay | $activity | {\"payId\":\"com.elrirel.qqdzan.gem300\"}", "press Web pay");
        assertTrue(shown("start com.gh.sdk.activity.GHWebPayActivity url=https://data.sdkhost.example/mobile/pay?gameCode=qqdzan&userId="));
        return (GHWebPayActivity) Host.current();
    }

    /**
     * The boolean.class parameter type makes the reflective lookup match setPaidForTest's
     * primitive signature.
     */
    private static void paid(boolean paid) {
        ReflectionHelpers.callStaticMethod(GhPayActivity.class, "setPaidForTest", ReflectionHelpers.ClassParameter.from(boolean.class, paid));
    }

    /**
     * Runs after every case, so that a paid(true) in one case cannot reach the next; the setting
     * is static.
     */
    @After
    public void unpaid() {
        paid(false);
    }

    @Test
    public void billingAndPayPageAnswerUnpaid() throws Exception {
        // Both routes, 1004 and HYSDK.pay with its Pay button, run in one sign-in.
        loggedIn("invoke 1004 | com.elrirel.qqdzan.gem60",
                "call com.hy.sdk.HYSDK.pay | $activity | {\"payId\":\"com.elrirel.qqdzan.gem300\"}", "press Pay");
        assertTrue(shown("PROXY_CLASS_NAME=com.gh.platform.activity.GoogleSingleBillingActivity"));
        // While unpaid, each route answers pay false with 0 points, one line each in call order.
        assertEquals("[pay false 0, pay false 0]", callbacks.got.toString());
    }

    @Test
    public void paidPurchaseReportsItsPointsAndPayEvents() throws Exception {
        // Set before loggedIn so that the 1004 purchase already sees the paid state.
        paid(true);
        loggedIn("invoke 1004 | com.elrirel.qqdzan.gem60");
        // The gem60 purchase reports 60 points, and the same 60 goes out as the payment value and
        // as the revenue.
        assertEquals("[pay true 60]", callbacks.got.toString());
        assertTrue(shown("FirebaseAnalytics.logEvent add_payment_info Bundle[{value=60.0"));
        assertTrue(shown("AppsFlyerLib.trackEvent af_purchase {af_revenue=60}"));
    }

    @Test
    public void webPayPageReportsPaidPointsAndClosesFromTheScript() throws Exception {
        GHWebPayActivity page = webPay();
        // SendPayResult and CloseWebview are the script-facing calls, and their effects are
        // checked only after Host.settle.
        page.SendPayResult(300);
        Host.settle();
        assertEquals("[pay true 300]", callbacks.got.toString());
        assertTrue(shown("GHAD pay 300"));
        page.CloseWebview();
        Host.settle();
        assertTrue(page.isDestroyed());
    }

    @Test
    public void webPayPageClosesFromItsHeaderItsScriptAndOnBack() throws Exception {
        GHWebPayActivity page = webPay();
        // Three ways to close: the header's Close, the activity's close method, and back. reopen
        // opens a fresh page after each one.
        Host.step("press Close");
        assertTrue(page.isDestroyed());
        page = reopen();
        page.close();
        Host.settle();
        assertTrue(page.isDestroyed());
        page = reopen();
        Host.step("back");
        assertTrue(page.isDestroyed());
    }

    @Test
    public void pageTextMessagesWaitForTheUsersConfirmation() throws Exception {
        GHWebPayActivity page = webPay();
        Thread bridge = new Thread(() -> { // the page's script reaches the bridge on a thread of its own
            // Without prompt text, the dialog shows only the number and the message.
            page.SendSMS("10086", "PAY 300", "", "onSms");
            // With a prompt, the dialog puts it above the line with the number and the message.
            page.SendSMS("10087", "PAY 60", "Pay 60 by text message?", "onSms");
        });
        bridge.start();
        bridge.join();
        Host.settle();
        assertTrue(shown("> dialog Payment | 10086: PAY 300 [Retry] [Cancel]"));
        assertTrue(shown("> dialog Payment | Pay 60 by text message?\n10087: PAY 60 [Retry] [Cancel]"));
        // Nothing is sent before a confirmation, which the missing last-sent params show.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // The press confirms the later request, so the last sent text goes to that request's
        // number.
        Host.step("press Retry");
        assertEquals("10087", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    private GHWebPayActivity reopen() throws Exception {
        // Result 22 with a pay URL opens the web pay page again without going through HYSDK.pay.
        GHControler.getInstance().handlerResult(22, "https://data.sdkhost.example/mobile/pay", main);
        Host.settle();
        return (GHWebPayActivity) Host.current();
    }
}

/*
 * Calls the four store channel classes' static methods through the driver after a started launch.
 * Results are read two ways: the text the driver shows, and the lines the anonymous listener
 * appends to got. start must run first in each test because it sets main and registers receiver.
 * stop removes that receiver after every test, so listeners do not pile up on HYSDK. Sign-in and
 * server choice are sent as script codes 2001, 2019 and 2020, in the order the pay checks need.
 */
package com.hy.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;

import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;

import host.Host;
import host.HostTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The store channels (HuaWeiSDK, OppoSDK, SamsungSDK, OneStoreSDK) over their agents, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class StoreChannelsTest extends HostTest {
    /**
     * Filled only by the listener built in start, with one newline-ended line per login, pay or
     * product-list callback. Checks search it with contains.
     */
    private final StringBuilder got = new StringBuilder();
    private Activity main;
    private CallbackReceiver receiver;

    /** Starts the SDK and listens to its callbacks as a game would. */
    private void start() throws Exception {
        main = Host.launchStarted();
        receiver = new CallbackReceiver(new CallbackReceiver.OnSDKListener() {
            public void onSDKStart(boolean ok) {}
            // Writes none for a null server, so a login with no kept server can be told apart from
            // one reporting status 1.
            public void onSDKLogin(User user, Server server) { got.append("login " + user.getUserId() + " " + user.getLoginType() + " server " + (server == null ? "none" : server.getStatus()) + "\n"); }
            public void onSDKCheckServer(GHServer server) {}
            public void onSDKMemberCenterLogout() {}
            public void onSDKPay(boolean ok, int point) { got.append("pay " + ok + "\n"); }
            public void onSDKFacebookShare(boolean ok) {}
            @Override public void onSDKHuaweiProductList(JSONArray list) { got.append("huawei products " + list.length() + "\n"); }
            @Override public void onSDKOppoProductList(String list) { got.append("oppo products " + list + "\n"); }
        });
        HYSDK.addCallbackReceiver(main, receiver);
    }

    private static void steps(String... steps) throws Exception {
        for (String step : steps) Host.step(step);
    }

    /**
     * Opens the login screen, presses Login, then sends 2019 with a role name and role id. The
     * OneStoreSDK test shows that pay is refused for a missing user and a missing role until these
     * have run.
     */
    private static final String[] SIGN_IN = {"invoke 2001", "press Login", "invoke 2019 | Hero | r1"};
    /**
     * Must follow SIGN_IN. After it, the HuaWeiSDK pay check expects serverCode=1.
     */
    private static final String CHOOSE_SERVER = "invoke 2020 | Hero | r1 | 5 | 1";

    /**
     * Reads the id that sign-in left in GHLib, so checks need not hard-code it. Valid only after
     * start has set main.
     */
    private String userId() {
        return GHLib.getInstance().getUserInfo(main).getUserid();
    }

    @After
    public void stop() throws Exception {
        // receiver is still null when a test fails before start registers it, and Host.stop runs
        // either way.
        if (receiver != null) HYSDK.removeCallbackReceiver(main, receiver);
        Host.stop();
    }

    @Test
    public void huaweiSignsInListsProductsAndForwardsTheLifecycle() throws Exception {
        start();
        steps("call com.hy.sdk.HuaWeiSDK.init | $activity", "call com.hy.sdk.HuaWeiSDK.login | $activity");
        assertTrue(shown("HWLoginAgent init {cpid=100000002, appid=100000001, gameCode=qqdzan"));
        assertTrue(shown("GHAD store login " + userId() + " type 3 Huawei player"));
        assertTrue(got.toString().contains("login " + userId() + " 3 server 1"));
        assertTrue(shown("CrashReport.setUserId " + userId()));
        // Posts a sign-in result straight to the class's own handler, without a login through the
        // agent. The JSON carries a user but no server, so the listener is expected to log server
        // none.
        Handler agent = ReflectionHelpers.getStaticField(HuaWeiSDK.class, "handlerData"); // a result with no server kept
        agent.obtainMessage(21, new JSONObject("{\"user\":{\"userid\":\"77\",\"sessionid\":\"s\",\"token\":\"t\",\"currentType\":3,\"showname\":\"p\"}}")).sendToTarget();
        // Lets the posted message run before got is checked.
        Host.settle();
        assertTrue(got.toString().contains("login 77 3 server none"));
        steps("call com.hy.sdk.HuaWeiSDK.getPayList | $activity");
        assertTrue(got.toString().contains("huawei products 3"));
        steps("call com.hy.sdk.HuaWeiSDK.onResume | $activity", "call com.hy.sdk.HuaWeiSDK.onPause | $activity", "call com.hy.sdk.HuaWeiSDK.onDestroy");
        assertTrue(shown("HWLoginAgent onResume\n") && shown("HWLoginAgent onPause\n") && shown("HWLoginAgent onDestroy\n"));
    }

    @Test
    public void huaweiPayNeedsTheServerInfoThenAnswersUnpaid() throws Exception {
        start();
        steps(SIGN_IN);
        steps("call com.hy.sdk.HuaWeiSDK.pay | $activity | com.elrirel.qqdzan.gem60");
        // With no server chosen yet, pay shows a dialog and never reaches HWPayAgent.
        assertTrue(shown("> dialog server null [OK]"));
        assertFalse(shown("HWPayAgent pay"));
        // The dialog is dismissed and a server chosen, then the same pay call goes through to the
        // agent.
        steps("press OK", CHOOSE_SERVER, "call com.hy.sdk.HuaWeiSDK.pay | $activity | com.elrirel.qqdzan.gem60");
        assertTrue(shown("HWPayAgent pay {serverCode=1, roleId=r1, payId=com.elrirel.qqdzan.gem60}: not paid"));
        // An unpaid result still reaches the listener, as onSDKPay with false.
        assertTrue(got.toString().contains("pay false"));
    }

    @Test
    public void oppoListsProductsAndPaysOnlyForASignedInRoleOnAServer() throws Exception {
        start();
        steps("call com.hy.sdk.OppoSDK.init | $activity", "call com.hy.sdk.OppoSDK.getPayList | $activity");
        assertTrue(shown("OppoAgent init com.elrirel.qqdzan"));
        // Before sign-in, getPayList sends nothing to the listener. The list arrives only once a
        // role and a server exist.
        assertFalse(got.toString().contains("oppo products"));
        steps(SIGN_IN);
        steps(CHOOSE_SERVER, "call com.hy.sdk.OppoSDK.getPayList | $activity");
        assertTrue(got.toString().contains("oppo products [{\"productId\":\"com.elrirel.qqdzan.gem60\""));
        steps("call com.hy.sdk.OppoSDK.pay | $activity | com.elrirel.qqdzan.gem300");
        assertTrue(shown("payId=com.elrirel.qqdzan.gem300, userSessionId="));
        assertTrue(got.toString().contains("pay false"));
    }

    @Test
    public void samsungPaysUnpaid() throws Exception {
        start();
        steps(SIGN_IN);
        steps(CHOOSE_SERVER, "call com.hy.sdk.SamsungSDK.pay | $activity | com.elrirel.qqdzan.gem60");
        assertTrue(shown("SamsungAgent pay {userToken="));
        assertTrue(shown("userId=" + userId()));
        assertTrue(got.toString().contains("pay false"));
    }

    @Test
    public void oneStorePayStopsAtEachMissingPieceThenAnswersUnpaid() throws Exception {
        start();
        String pay = "call com.hy.sdk.OneStoreSDK.pay | $activity | com.elrirel.qqdzan.gem60";
        // Each pay here lacks one piece: first no user, then after login no role, then after 2019
        // no server. Each attempt stops with its own log line.
        steps(pay, "invoke 2001", "press Login", pay, "invoke 2019 | Hero | r1", pay);
        assertTrue(shown("----onepay---user--null---") && shown("----onepay---role--null---") && shown("----onepay---server--null---"));
        assertFalse(shown("OneStoreAgent pay"));
        steps(CHOOSE_SERVER, pay);
        assertTrue(shown("appId=qqdzan-onestore"));
        assertTrue(got.toString().contains("pay false"));
        // These three are forwarded to OneStoreAgent. onActivityResult gets request 7, result -1
        // and data x, and the check expects the first two back.
        steps("call com.hy.sdk.OneStoreSDK.checkPurchase | $activity", "call com.hy.sdk.OneStoreSDK.onActivityResult | 7 | -1 | x",
                "call com.hy.sdk.OneStoreSDK.onDestory");
        assertTrue(shown("OneStoreAgent supplement") && shown("OneStoreAgent onActivityResult 7 -1") && shown("OneStoreAgent onDestory"));
    }
}

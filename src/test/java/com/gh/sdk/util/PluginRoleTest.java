/*
 * After sign-in, command 2020 saves a chosen role and checks its server, and 2019 saves a new
 * role. A direct handlerResult 8 and serverList cover the server answers. Each case reads the
 * stored role through GHLib, the recorded callbacks and the text Host shows.
 */
package com.gh.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHRoleIdInfo;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Role saves (2019, 2020), the server check and the product list after them, the server list. */
@RunWith(RobolectricTestRunner.class)
public class PluginRoleTest extends PluginTest {
    /**
     * The stored role of the signed-in user, or null when none was saved.
     */
    private GHRoleIdInfo role() {
        return GHLib.getInstance().getRoleInfo(main, GHLib.getInstance().getUserInfo(main).getUserid());
    }

    @Test
    public void chosenRoleIsSavedThenTheServerCheckedAndProductsSent() throws Exception {
        // Arguments in order are role name, role id, level and server; the server 2 is passed to
        // the check callback.
        loggedIn("invoke 2020 | Hero | 1001 | 12 | 2");
        assertEquals("12", role().getLevel());
        assertTrue(shown("GHAD role level 1001 Hero level 12"));
        assertEquals("[check server 2]", callbacks.got.toString());
        assertTrue(shown("getServer:"));
        assertTrue(shown("Callback.setProudctInfo(\"%5B%7B%22productId%22%3A%22com.elrirel.qqdzan.gem60"));
        // A push token is also passed to the script.
        assertTrue(shown("evalString: ww3logic.role.pushToken(\""));
    }

    @Test
    public void failedServerCheckPrintsItsMessageOnly() throws Exception {
        // An empty server argument makes the check fail with its message, and no server lookup
        // follows.
        loggedIn("invoke 2020 | Hero | 1001 | 12 | ");
        assertEquals("[check server failed no server code]", callbacks.got.toString());
        assertTrue(shown("failMsgno server code"));
        assertFalse(shown("getServer:"));
    }

    @Test
    public void emptyRoleNameShowsItsTipWhoseOkReportsCallbackZero() throws Exception {
        // An empty name saves nothing and shows a tip. The failed start is reported only when its
        // OK is pressed, and that press also finishes the main activity.
        loggedIn("invoke 2020 |  | 1001 | 12 | 1");
        assertNull(role());
        assertTrue(shown("> dialog roleName is null [OK]"));
        assertFalse(callbacks.got.contains("start false"));
        Host.step("press OK");
        assertTrue(callbacks.got.contains("start false"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void createdRoleIsSavedAtLevelOneThenProductsSent() throws Exception {
        // A created role takes no level argument and is saved at level 1.
        loggedIn("invoke 2019 | Hero | 1001");
        assertEquals("1001", role().getRoleId());
        assertEquals("1", role().getLevel());
        assertTrue(shown("GHAD create role 1001 Hero level 1"));
        assertTrue(shown("Callback.setProudctInfo("));
    }

    @Test
    public void serverCheckAnsweredWithABareServerIsASuccess() throws Exception {
        loggedIn();
        // A result 8 reply that carries only servercode counts as success: check server 7 is
        // reported, and the products follow.
        GHControler.getInstance().handlerResult(8, "{\"servercode\":\"7\"}", main);
        Host.settle();
        assertEquals("[check server 7]", callbacks.got.toString());
        assertTrue(shown("Callback.setProudctInfo("));
    }

    @Test
    public void chosenServerFromTheListIsReportedAsAChange() throws Exception {
        // serverList with empty JSON, then choosing S2 Dusk, reports a change to server 2.
        loggedIn("call com.hy.sdk.HYSDK.serverList | $activity | {}", "press S2 Dusk");
        assertEquals("[change server 2]", callbacks.got.toString());
    }
}

/*
 * Calls NativeHelper's static methods, some through the driver's "call" step so their returns are
 * logged and some directly. It checks what they answer from device state, stored values, the
 * locale and files. Two tests clear strMcode by reflection to act as a new process, and the last
 * one reuses InvokeCodesTest.stoppedActivity.
 */
package com.pridetra.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pridetra.AppMainUI;
import com.pridetra.CommonActivity;
import com.pridetra.game.common.Toolkits;

import host.Host;
import host.HostTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** NativeHelper's calls from the game's script (and Toolkits' twins where they differ). */
@RunWith(RobolectricTestRunner.class)
public class NativeHelperTest extends HostTest {

    @Test
    public void scriptCallsAnswerFromTheDevice() throws Exception {
        Host.launch();
        Host.step("call com.pridetra.ext.NativeHelper.networkReachable");
        Host.step("call com.pridetra.ext.NativeHelper.getFirebaseToken");
        Host.step("call com.pridetra.ext.NativeHelper.getMetaData | ChannelName");
        Host.step("call com.pridetra.ext.NativeHelper.md5 | hello");
        Host.step("call com.pridetra.ext.NativeHelper.checkWritePermission");
        // Returns are matched as consecutive log text, so each value is tied to its own call.
        // networkReachable gives 1, and the token must equal Firebase's own.
        assertTrue(shown("> returned 1\n> step: call com.pridetra.ext.NativeHelper.getFirebaseToken\n> returned "
                + FirebaseInstanceId.getInstance().getToken() + "\n"));
        assertTrue(shown("> returned google\n"));
        // The lowercase hex MD5 digest of hello, then 0 from checkWritePermission in this setup.
        assertTrue(shown("> returned 5d41402abc4b2a76b9719d911017c592\n> step: call com.pridetra.ext.NativeHelper.checkWritePermission\n> returned 0\n"));
    }

    @Test
    public void openUrlStartsTheBrowserUnlessTheUrlIsEmpty() throws Exception {
        Host.launch();
        // Nothing follows the separator, so openUrl gets an empty argument and no VIEW intent is
        // expected.
        Host.step("call com.pridetra.ext.NativeHelper.openUrl | ");
        assertFalse(shown("act=android.intent.action.VIEW"));
        Host.step("call com.pridetra.ext.NativeHelper.openUrl | https://www.example.com/news");
        assertTrue(shown("act=android.intent.action.VIEW dat=https://www.example.com/... flg=0x40000000"));
    }

    @Test
    public void registerPushGivesTheTokenAndStarClearsTheRegistration() throws Exception {
        Host.launch();
        CommonActivity main = CommonActivity.getInstance();
        // Sets the fields registerPush reads directly. With "session" it returns the token, while
        // "*" returns an empty string and clears the registered flag.
        main.tokenXGPush = "xg-1";
        main.isXGPushRegistered = true;
        assertEquals("xg-1", NativeHelper.registerPush("session"));
        assertEquals("", NativeHelper.registerPush("*"));
        assertFalse(main.isXGPushRegistered);
    }

    @Test
    public void chineseLanguagesOtherThanMainlandBecomeTraditional() throws Exception {
        Locale before = Locale.getDefault();
        try {
            // zh-HK gives zh-TW, zh-CN stays zh-CN, and en-GB drops its country to give en.
            Locale.setDefault(new Locale("zh", "HK"));
            assertEquals("zh-TW", NativeHelper.getLanguage());
            Locale.setDefault(new Locale("zh", "CN"));
            assertEquals("zh-CN", NativeHelper.getLanguage());
            Locale.setDefault(new Locale("en", "GB"));
            assertEquals("en", NativeHelper.getLanguage());
        } finally {
            // Restored in finally because the default locale is JVM-wide and later tests would see
            // it.
            Locale.setDefault(before);
        }
    }

    @Test
    public void valuesAndTheMachineCodeAreKeptAndReadBack() throws Exception {
        // Clearing the cached code makes the first read obtain it again instead of reusing a value
        // from an earlier test.
        ReflectionHelpers.setStaticField(NativeHelper.class, "strMcode", null); // as in a new process
        Activity main = Host.launch();
        NativeHelper.setValue("player", "p-1");
        assertEquals("p-1", NativeHelper.getValue("player"));
        String code = NativeHelper.getValue("ww3.saved.machinecode");
        // The code read back is 36 characters long, and the same text must sit in mcode.bin under
        // the image cache path.
        assertEquals(36, code.length());
        File file = new File(NativeHelper.getImageCachePath(), "mcode.bin");
        assertEquals(code, new String(Files.readAllBytes(file.toPath())));
        // a new process that lost both stores reads the same code back from mcode.bin
        ReflectionHelpers.setStaticField(NativeHelper.class, "strMcode", null);
        Settings.System.putString(main.getContentResolver(), "ww3.saved.machinecode", "");
        Cocos2dxHelper.setStringForKey("[sys]ww3.saved.machinecode", "");
        assertEquals(code, NativeHelper.getValue("ww3.saved.machinecode"));
    }

    @Test
    public void captureScreenWritesAPictureUnderFilesSnap() throws Exception {
        Activity main = Host.launch();
        String path = AppMainUI.getInstance().captureScreen();
        File file = new File(path);
        assertEquals(new File(main.getFilesDir(), "snap"), file.getParentFile());
        assertTrue(path.endsWith(".png") && file.length() > 0);
    }

    @Test
    public void toolkitsExitClosesStoppedActivitiesAndEndsTheApp() throws Exception {
        Activity main = Host.launch();
        Activity stopped = InvokeCodesTest.stoppedActivity();
        try {
            // Under the driver, exitApp ends by throwing Host.Exit, so fail is reached only if it
            // returns normally.
            Toolkits.exitApp(main);
            fail("exit expected");
        } catch (Host.Exit e) {
            assertTrue(stopped.isFinishing());
            assertTrue(main.isFinishing());
        }
    }
}

/*
 * Opens the real launcher activity from the manifest under Robolectric, without the host driver,
 * then reads what NativeHelper reports. This covers the package, version code and version name in
 * the system info JSON, and a machine code that must be non-empty and identical on a second read.
 */
package com.pridetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.pridetra.ext.NativeHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher from the manifest opens AppMainUI, whose initCocos2dx builds the system info JSON. */
    @Test
    public void launcherBuildsSystemInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppMainUI.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so everything it builds
        // exists before the JSON is read.
        Robolectric.buildActivity(AppMainUI.class, launch).setup();

        JSONObject info = new JSONObject(NativeHelper.getSystemInfo());
        assertEquals("com.elrirel.qqdzan", info.getString("PackageName"));
        assertEquals(9536, info.getInt("VersionCode"));
        assertEquals("1.6.15", info.getString("VersionName"));
        String machineCode = NativeHelper.getValue("ww3.saved.machinecode");
        assertFalse(machineCode.isEmpty());
        // A second read must give back the kept code, not a freshly made one.
        assertEquals(machineCode, NativeHelper.getValue("ww3.saved.machinecode"));
    }
}

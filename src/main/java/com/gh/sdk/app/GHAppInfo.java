/*
 * Reads the host app's own version code from the package manager and returns it as text.
 */
package com.gh.sdk.app;

import android.content.Context;

public class GHAppInfo {

    /**
     * The game's own version code as text ("0" when the package cannot be read). The config
     * server compares it with newestPackageVersion.
     */
    public static String getSDKVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionCode is read.
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }
}

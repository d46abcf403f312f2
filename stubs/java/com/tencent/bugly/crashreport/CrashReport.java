/* Stand-in for Tencent Bugly's CrashReport (not this project's code): crash-report settings are printed; nothing is
   uploaded. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * No crash handler is installed, unlike Bugly's, which starts catching crashes and reporting
     * them.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        System.out.println("CrashReport.initCrashReport appId=" + appId + " debug=" + isDebug);
    }

    public static void setUserId(Context context, String userId) {
        System.out.println("CrashReport.setUserId " + userId);
    }

    public static void setUserSceneTag(Context context, int tagId) {
        System.out.println("CrashReport.setUserSceneTag " + tagId);
    }

    public static void putUserData(Context context, String key, String value) {
        System.out.println("CrashReport.putUserData " + key + "=" + value);
    }
}

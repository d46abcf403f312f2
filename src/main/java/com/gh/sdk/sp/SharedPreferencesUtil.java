/*
 * Two persistent flags in the gh_util_sp preferences, each read with its own default and written
 * with a blocking commit through one editor kept per instance.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private String FILE_NAME = "gh_util_sp";
    public static final String HAS_FIREBASE = "hasFirebase";
    public static final String OPEN_FIRST = "openFirst";

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * Firebase analytics enabled (string firebase_enable is "1" and the plugin started).
     */
    public boolean isHasFirebase() {
        // Defaults to false, so Firebase counts as off until the flag has been stored as true.
        return mSharedPreferences.getBoolean(HAS_FIREBASE, false);
    }

    public void setHasFirebase(boolean hasFirebase) {
        editor.putBoolean(HAS_FIREBASE, hasFirebase);
        editor.commit();
    }

    /**
     * True until the first start has been recorded.
     */
    public boolean isOpenFirst() {
        // Defaults to true: a fresh install, or cleared app data, reads as a first start until
        // setOpenFirst(false) is stored.
        return mSharedPreferences.getBoolean(OPEN_FIRST, true);
    }

    public void setOpenFirst(boolean openFirst) {
        editor.putBoolean(OPEN_FIRST, openFirst);
        // Committed at once, so the recorded start survives a crash right after it.
        editor.commit();
    }
}

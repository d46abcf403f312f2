/*
 * Each instance opens the gh_debug_sp preferences and keeps one editor for itself; reads default
 * to false and every write is committed before the setter returns.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK debug flag. DebugUtilSharedPreferences reads the same file and key.
 */
public class GHDebugSharedPreferences {

    /**
     * Must stay equal to the file name DebugUtilSharedPreferences opens, or the two classes would
     * read different flags.
     */
    private String FILE_NAME = "gh_debug_sp";
    public static final String SDK_DEBUG = "sdk_debug";

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    public GHDebugSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public boolean isSDKDebug() {
        return mSharedPreferences.getBoolean(SDK_DEBUG, false);
    }

    public void setSDKDebug(boolean sdkDebug) {
        editor.putBoolean(SDK_DEBUG, sdkDebug);
        // commit blocks until the value is written and its boolean result is ignored here.
        editor.commit();
    }
}

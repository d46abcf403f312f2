/*
 * Adds nothing to GHDebugSharedPreferences; every method comes from it.
 */
package com.gh.sdk.ex.util;

import android.content.Context;

import com.gh.sdk.sp.GHDebugSharedPreferences;

/**
 * Same debug flag (file and key) as GHDebugSharedPreferences.
 */
public class DebugUtilSharedPreferences extends GHDebugSharedPreferences {

    public DebugUtilSharedPreferences(Context context) {
        super(context);
    }
}

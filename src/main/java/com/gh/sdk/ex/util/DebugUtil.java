/*
 * Static methods that forward to GHDebug with the same arguments, so both classes switch and print
 * through the same setting.
 */
package com.gh.sdk.ex.util;

import android.content.Context;

import com.gh.sdk.util.GHDebug;

import java.util.HashMap;

/**
 * Debug logging under the same flag as GHDebug.
 */
public class DebugUtil {

    public static void toggleDebug(Context context) {
        GHDebug.toggleDebug(context);
    }

    public static void debug(Context context, String msg) {
        GHDebug.debug(context, msg);
    }

    /**
     * Each vararg is itself an Object[], and the whole Object[][] is passed on as it is.
     */
    public static void debugs(Context context, String methodMsg, Object[]... objs) {
        GHDebug.debugs(context, methodMsg, objs);
    }

    public static void debugUrl(Context context, String url, HashMap<String, String> mapBody) {
        GHDebug.debugUrl(context, url, mapBody);
    }
}

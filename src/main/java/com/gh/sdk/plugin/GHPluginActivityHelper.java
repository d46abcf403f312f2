/*
 * Every startActivity overload builds the same proxy intent and differs only in how the caller's
 * data is attached. GHSDKActivity is the real activity started, and the plug-in class name rides
 * in PROXY_CLASS_NAME. proxyIntent is package-private so CheckPurchaseActivityHelper can reuse it.
 */
package com.gh.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gh.sdk.activity.GHSDKActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a plug-in page: GHSDKActivity hosts an instance of the plug-in class named by the extra
 * "PROXY_CLASS_NAME". Map entries become String extras, a String goes in the extra "data".
 */
public class GHPluginActivityHelper {
    public static final String PROXY_CLASS_NAME = "PROXY_CLASS_NAME";
    public static final String EXTRA_DATA = "data";

    public static void startActivity(Context context, String className) {
        context.startActivity(proxyIntent(context, className));
    }

    public static void startActivity(Context context, String className, Bundle extras) {
        // Extras are added after PROXY_CLASS_NAME, so a bundle carrying that key replaces the
        // class name.
        context.startActivity(proxyIntent(context, className).putExtras(extras));
    }

    public static void startActivity(Context context, String className, HashMap<String, String> extras) {
        Intent intent = proxyIntent(context, className);
        // Each entry becomes one String extra; a key equal to PROXY_CLASS_NAME would likewise
        // replace the class name.
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String className, String data) {
        context.startActivity(proxyIntent(context, className).putExtra(EXTRA_DATA, data));
    }

    static Intent proxyIntent(Context context, String className) {
        Intent intent = new Intent(context, GHSDKActivity.class);
        intent.putExtra(PROXY_CLASS_NAME, className);
        // Android needs a new task when an activity is started from a context that is not an
        // activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}

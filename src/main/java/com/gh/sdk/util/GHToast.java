/*
 * Keeps the last toast in a static field, so each call cancels it before showing a new short toast
 * on the application context.
 */
package com.gh.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class GHToast {
    private static Toast toast;

    /**
     * Shows the string resource named text if there is one, else text itself. A new call replaces
     * the toast still showing.
     */
    public static void showFastToast(Context context, String text) {
        String resText = ResLoader.getString(context, text);
        String msg = resText != null ? resText : text;
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static toast from holding on to the calling activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Finds the permissions not yet granted, parks the callback under the request code in a static
 * map, and shows an explanation dialog whose next button starts the system request.
 * handlerPermissionResult takes the arguments of a permission result and turns them into one
 * callback code. It removes the map entry only on a final outcome (all granted, interrupted, never
 * ask again), so a plain denial keeps it. The retry then asks again for the denied permissions
 * alone, with a request code GHRetryTips passes back.
 */
package com.gh.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.gh.sdk.dialog.GHPermissionTips;
import com.gh.sdk.dialog.UserAgreeTips;
import com.gh.sdk.util.GHRetryTips;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions with the SDK's dialogs: the missing permissions are first explained
 * (UserAgreeTips when the game's string privacy_show is "1", otherwise GHPermissionTips), then
 * asked for. A plain denial shows GHRetryTips, whose button asks again; the results go to the
 * GHPermissionCallback (see there for the codes).
 */
public class GHPermissions {
    /**
     * Pending callbacks by request code for the life of the process; a second request with the
     * same code, made before the first resolves, replaces the earlier callback.
     */
    private static Map<Integer, GHPermissionCallback> callbacks = new HashMap<>();

    public static void requestPermissions(final Activity activity, final int requestCode, String[] permissions, GHPermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are explained and asked for, e.g. CAMERA granted
            // and RECORD_AUDIO not leaves only RECORD_AUDIO in the dialog and the request.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing the answer is 0 at once, with no stored callback and no dialog.
        if (missing.isEmpty()) {
            callback.onPermissionCallback(requestCode, 0);
            return;
        }
        // Stored before any dialog shows, so the result handler can find the callback by code.
        callbacks.put(requestCode, callback);
        final String[] asked = missing.toArray(new String[0]);
        // Both dialogs get the same list and do the same on next; the string only picks which
        // dialog appears.
        if ("1".equals(ResLoader.getString(activity, "privacy_show"))) {
            new UserAgreeTips(activity).setText(missing).setOnClickListener(new UserAgreeTips.onClickListener() {
                @Override
                public void onNext() {
                    ActivityCompat.requestPermissions(activity, asked, requestCode);
                }
            }).show();
        } else {
            new GHPermissionTips(activity).setText(missing).setOnClickListener(new GHPermissionTips.onClickListener() {
                @Override
                public void onNext() {
                    ActivityCompat.requestPermissions(activity, asked, requestCode);
                }
            }).show();
        }
    }

    public static void handlerPermissionResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for codes never stored here, or already resolved, are ignored.
        GHPermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        final List<String> denied = new ArrayList<>();
        boolean neverAsk = false;
        // Every denied permission is collected; one denial without a rationale is enough to make
        // the whole result -2.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // after a denial the system only offers no rationale when it will not ask again
                neverAsk |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // The non-empty test matters: an empty grantResults has no denial either, yet means the
        // request was interrupted.
        if (grantResults.length > 0 && denied.isEmpty()) {
            callbacks.remove(requestCode);
            callback.onPermissionCallback(requestCode, 0);
        } else if (grantResults.length == 0 || neverAsk) {
            // Empty results give -1 and a never-ask denial gives -2; both end the request.
            callbacks.remove(requestCode);
            callback.onPermissionCallback(requestCode, grantResults.length == 0 ? -1 : -2);
        } else {
            // Plain denial: the callback stays in the map, and the button asks again for the
            // denied permissions only, with the request code GHRetryTips passes to onClick.
            new GHRetryTips(activity, requestCode).setClickListener(new GHRetryTips.onClickListener() {
                @Override
                public void onClick(int requestType) {
                    ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestType);
                }
            });
        }
    }
}

/* Stand-in for Google Play services' GoogleApiAvailability (not this project's code): the services count as present
   when the stand-in sign-in screen is declared in the manifest. Nothing can be installed or updated here, so no error
   is user-resolvable and there is no error dialog. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    /**
     * Checks only that the manifest declares SignInHubActivity, not an installed, up-to-date Play
     * services app.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        Intent hub = new Intent(context, SignInHubActivity.class);
        return context.getPackageManager().resolveActivity(hub, 0) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    public String getErrorString(int errorCode) {
        switch (errorCode) {
            case 0: return "SUCCESS";
            case 1: return "SERVICE_MISSING";
            case 4: return "SIGN_IN_REQUIRED";
            case 13: return "CANCELED";
            default: return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        return false;
    }

    /**
     * Always null; the real one builds a dialog for resolvable errors.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}

package com.pridetra.ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.elrirel.qqdzan.R;
import com.pridetra.AppMainUI;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Google Sign-In over a GoogleApiClient. signIn connects, and onConnected launches the sign-in
 * intent. handleActivityResult takes the RC_SIGN_IN result and passes the account to the script.
 * Every handled sign-in result then signs out and disconnects.
 */
public class GooglePlayGameServices implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "debug";
    /**
     * handleActivityResult matches on these request codes alone. They must stay distinct from each
     * other and from other codes the activity routes.
     */
    public static final int RC_SIGN_IN = 31125;
    public static final int RC_UNUSED = 31124;
    public static final int REQUEST_CODE_TOKEN_AUTH = 31126;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 31127;

    /**
     * Set while a resolution is in progress, so that repeated onConnectionFailed calls do not
     * start a second one. signIn and any RC_SIGN_IN or REQUEST_GOOGLE_PLAY_SERVICES result clear it.
     */
    private boolean mResolvingConnectionFailure = false;
    private Activity theAppMainUI;

    private GoogleApiClient mGoogleApiClient = null;
    private GoogleApiAvailability mGoogleService = null;

    /**
     * Must run before any other instance method, because mGoogleService and mGoogleApiClient are
     * null until then.
     */
    public void initGameServices(Activity theActivity) {
        theAppMainUI = theActivity;
        mGoogleService = GoogleApiAvailability.getInstance();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(theActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Starts from a signed-out state.
        signOut();
    }

    public boolean isAvailable(Activity theAppMainUI) {
        return mGoogleService.isGooglePlayServicesAvailable(theAppMainUI) == ConnectionResult.SUCCESS;
    }

    /**
     * "Signed in" here means only that the client is connected, not that an account was obtained.
     */
    public boolean isSignedIn() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    public void signOut() {
        try {
            // Signs out first and then disconnects. Any exception is logged and swallowed.
            if (isSignedIn()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
            }
        } catch (Exception e) {
            NativeHelper.log(e);
        }
    }

    public void signIn() {
        // retry connecting
        mResolvingConnectionFailure = false;

        // Connects only when Play services report SUCCESS. A user-resolvable error shows the
        // system dialog and returns. Anything else shows a toast with the error text.
        int code = mGoogleService.isGooglePlayServicesAvailable(theAppMainUI);
        if (code == ConnectionResult.SUCCESS) {
            Log.d(TAG, "try signIn");
            mGoogleApiClient.connect(2);
        } else {
            if (mGoogleService.isUserResolvableError(code)) {
                if (mGoogleService.showErrorDialogFragment(theAppMainUI, code, REQUEST_GOOGLE_PLAY_SERVICES)) {
                    return;
                }
            }
            Toast.makeText(theAppMainUI, mGoogleService.getErrorString(code), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false for request codes it does not own, so the caller can route them elsewhere.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean result = true;
        Log.d(TAG, "ActivityResult.requestCode=" + requestCode);

        if (requestCode == RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult theResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                handleSignInResult(theResult);
            } else {
                // Any result other than RESULT_OK, including a user cancel, shows an error dialog.
                showActivityResultError(theAppMainUI, requestCode, resultCode, R.string.signin_other_error);
            }
        } else if (requestCode == REQUEST_GOOGLE_PLAY_SERVICES) {
            // A resolved connection failure connects again.
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            }
        } else if (requestCode == REQUEST_CODE_TOKEN_AUTH) {
            // A token-auth result reruns the connected path, which launches the sign-in intent
            // again.
            onConnected(null);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected");
        // Every connection, including a reconnect after suspension, opens the interactive sign-in
        // screen.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        theAppMainUI.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended(): attempting to connect");
        // Attempt to reconnect
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "error code: " + connectionResult.getErrorCode());
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): already resolving");
        } else {
            mResolvingConnectionFailure = true;
            // The flag is cleared when no resolution was started, so the next failure can try
            // again.
            if (!resolveConnectionFailure(theAppMainUI,
                    mGoogleApiClient, connectionResult, REQUEST_GOOGLE_PLAY_SERVICES,
                    "There was an issue with sign in. Please try again later.")) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    /**
     * Resolves a connection failure from {@link GoogleApiClient.OnConnectionFailedListener#onConnectionFailed}
     *
     * @param activity        The Activity to use to form a GoogleApiClient
     * @param googleApiClient A GoogleApiClient to (re)use
     * @param result          The error from onConnectionFailed
     * @param requestCode     A REQUEST_CODE_RESOLUTION variable for future Activity Result handling
     * @param fallbackErrorMessage An error message to display if the method can't resolve the error
     * @return true if the connection failure was handled;
     *                 false if the connection failure requires further handling by the calling class.
     */
    public boolean resolveConnectionFailure(Activity activity,
                                            GoogleApiClient googleApiClient,
                                            ConnectionResult result,
                                            int requestCode,
                                            String fallbackErrorMessage) {
        boolean handled = false;

        // Only a started resolution counts as handled. The dialog and alert paths return false.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                handled = true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                googleApiClient.connect();
            }
        } else {
            int errorCode = result.getErrorCode();
            Dialog dialog = mGoogleService.getErrorDialog(activity, errorCode, requestCode);
            if (dialog != null) {
                dialog.show();
            } else {
                // no built-in dialog: show the fallback error message
                showAlert(activity, fallbackErrorMessage);
            }
        }

        return handled;
    }

    /**
     * Shows an alert dialog explaining why a given activity result resulted in
     * an error.
     *
     * @param activity      The base activity
     * @param requestCode   The request code of the activity result
     * @param actResp       The response code of the activity result
     * @param errorDescription A custom error description
     */
    public void showActivityResultError(Activity activity, int requestCode, int actResp,
                                        int errorDescription) {
        if (activity == null) {
            Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
            return;
        }
        Dialog errorDialog;

        // Each of these three response codes maps to its own message resource.
        switch (actResp) {
            case 10004:
                errorDialog = makeSimpleDialog(activity,
                        activity.getString(R.string.app_misconfigured));
                break;
            case 10002:
                errorDialog = makeSimpleDialog(activity,
                        activity.getString(R.string.sign_in_failed));
                break;
            case 10003:
                errorDialog = makeSimpleDialog(activity,
                        activity.getString(R.string.license_failed));
                break;
            default:
                // No meaningful Activity Response Code, so generate default Google
                // Play Services dialog
                int errorCode = mGoogleService.isGooglePlayServicesAvailable(activity);
                errorDialog = mGoogleService.getErrorDialog(activity, errorCode, requestCode);
                if (errorDialog == null) {
                    Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
                    errorDialog = makeSimpleDialog(activity,
                            activity.getString(errorDescription));
                }
        }

        // Every branch assigns errorDialog, so it is non-null here.
        errorDialog.show();
    }

    public Dialog makeSimpleDialog(Activity activity, String text) {
        return (new AlertDialog.Builder(activity)).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * Shows an alert dialog with an error message and close button.
     *
     * @param activity     the Activity in which to show the dialog
     * @param errorMessage the error message to display in the dialog
     */
    public void showAlert(Activity activity, String errorMessage) {
        Dialog errorDialog = makeSimpleDialog(activity, errorMessage);
        errorDialog.show();
    }

    /**
     * Static so it works without an instance; FacebookSdkImpl uses it for its cancel message.
     */
    public static String getErrorMessage(int code) {
        return GoogleApiAvailability.getInstance().getErrorString(code);
    }

    public void onStart() {
        // The silent sign-in result is handled either at once or through the callback. Either way
        // handleSignInResult signs out afterwards.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.  Cross-device
            // single sign-on will occur in this branch.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * On success, email and ID token are quoted into a script call. A null value appears as the
     * text null in that string.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, pass the result to the script side.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(TAG, "display name: " + acct.getDisplayName());

            String personName = acct.getDisplayName();
            final String email = acct.getEmail();
            final String idToken = acct.getIdToken();
            Log.e(TAG, "Name: " + personName + ", email: " + email);
            Log.i(TAG, "Access token retrieved");

            AppMainUI.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalString(
                                "JoyE.SDKManager.Googleplay.onLoginResult(\"" + email + "\", \"" + idToken + "\");");
                    } catch (Exception e) {
                        NativeHelper.log(e);
                    }
                }
            });
        }
        // Runs for failures too. Because the client is disconnected after every result, the next
        // signIn must reconnect and shows the sign-in screen again.
        signOut();
    }

}

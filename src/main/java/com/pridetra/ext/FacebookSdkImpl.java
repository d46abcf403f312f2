/*
 * Connects the Facebook Android SDK login to the Cocos2d-x JavaScript layer. initSdk must run
 * first: it initializes the SDK and, if no application id is configured, falls back to the value
 * AppMainUI.getString returns for "facebook_app_id". It then registers one login callback on the
 * shared callbackManager. signIn starts a login, and that callback delivers the outcome. On
 * success it posts the user id and token to script on the GL thread; on cancel or error it shows a
 * toast. getAccessToken, getUserID and isSignedIn read the SDK's current token and treat a missing
 * or expired token as signed out.
 */
package com.pridetra.ext;

import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pridetra.AppMainUI;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FacebookSdkImpl {
    /**
     * Holds the CallbackManager created in initSdk, and stays null until then. The Facebook SDK
     * passes login results to the registered callback only through this manager, so activity
     * results must be forwarded to it.
     */
    public static CallbackManager callbackManager = null;

    public static void initSdk(AppMainUI theAppMainUI) {
        FacebookSdk.sdkInitialize(theAppMainUI.getApplicationContext());
        String strId = FacebookSdk.getApplicationId();
        // The fallback id is applied, and the install is published, only when the SDK has no id of
        // its own and the fallback value is non-empty.
        if (TextUtils.isEmpty(strId)) {
            strId = theAppMainUI.getString("facebook_app_id");
            if (!TextUtils.isEmpty(strId)) {
                FacebookSdk.setApplicationId(strId);
                FacebookSdk.publishInstallAsync(theAppMainUI, strId);
            }
        }
        // Logs the signature string the SDK derives from the app's signing certificate.
        String signatures = FacebookSdk.getApplicationSignature(theAppMainUI.getApplicationContext());
        NativeHelper.log("signatures : " + signatures);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        final AccessToken accessToken = loginResult.getAccessToken();
                        if (accessToken != null && !accessToken.isExpired()) {
                            final String token = accessToken.getToken();
                            final String userId = accessToken.getUserId();
                            NativeHelper.log("in LoginResult, accessToken received");
                            // evalString is called on the GL thread, not on the thread that
                            // delivers the callback. token and userId are copied into finals first
                            // so the Runnable can capture them.
                            AppMainUI.getInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // For user id 123 and token abc, the script evaluated is
                                        // JoyE.SDKManager.Facebook.LoginResult("123", "abc");
                                        Cocos2dxJavascriptJavaBridge.evalString(
                                                "JoyE.SDKManager.Facebook.LoginResult(\"" + userId + "\", \"" + token + "\");");
                                    } catch (Exception e) {
                                        NativeHelper.log(e);
                                    }
                                }
                            });
                        } else {
                            // A null or expired token only logs, so script receives no call for
                            // this login.
                            NativeHelper.log("in LoginResult, accessToken.isExpired");
                        }
                    }

                    @Override
                    public void onCancel() {
                        NativeHelper.log("FB.Login.onCancel");
                        // The toast text is whatever Google Play services gives as the error
                        // string for the fixed code 13.
                        String errMsg = GooglePlayGameServices.getErrorMessage(13);
                        Toast.makeText(AppMainUI.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        NativeHelper.log("FB.Login.onError");
                        // A null exception shows no toast, so the user sees nothing for that
                        // error.
                        if (exception != null) {
                            Toast.makeText(AppMainUI.getInstance(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public static String getAccessToken() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Returns "" rather than null when there is no usable token, so callers never receive null
        // from this method.
        if (accessToken != null && !accessToken.isExpired()){
            return accessToken.getToken();
        }
        return "";
    }

    public static String getUserID() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()){
            return accessToken.getUserId();
        }
        return "";
    }

    /**
     * Returns 1 when a current, unexpired token exists and 0 otherwise, using the same test as
     * getAccessToken.
     */
    public static int isSignedIn() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()){
            return 1;
        }
        return 0;
    }

    public static void signIn() {
        AppMainUI theAppMainUI = AppMainUI.getInstance();
        // Does nothing when no AppMainUI instance exists; the login asks for the public_profile
        // and email read permissions.
        if (theAppMainUI != null){
            LoginManager.getInstance().logInWithReadPermissions(theAppMainUI, Arrays.asList("public_profile", "email"));
        }
    }

    public static void signOut() {
        // Logging out clears the SDK's current token, so isSignedIn returns 0 afterwards.
        LoginManager.getInstance().logOut();
    }
}

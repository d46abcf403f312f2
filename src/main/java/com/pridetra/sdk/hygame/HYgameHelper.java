/*
 * Passes login, product and device data to the game's JavaScript layer through
 * Cocos2dxJavascriptJavaBridge.evalString, always on the GL thread. loginFinish turns the SDK user
 * into JSON, keeps it in strUserInfo, asks for the product list and sends the URL-encoded JSON to
 * reloadGame. sendProductInfo sends product data the same way, then sends the push token that
 * FirebaseTokenReceiver stored in pushtoken. getDeviceInfo collects the advertising ID and version
 * strings on a background thread, then posts them to deviceInfo.
 */
package com.pridetra.sdk.hygame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.gh.sdk.dto.User;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.hy.sdk.HYSDK;
import com.pridetra.AppMainUI;
import com.pridetra.ext.NativeHelper;

import java.io.IOException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class HYgameHelper {

    private static Activity activity;

    /**
     * Stays null until FirebaseTokenReceiver stores a token, and sendProductInfo reads whatever
     * value is here at the time it runs.
     */
    public static String pushtoken = null;

    public static String product_id = null;

    static String payExt = "";
    /**
     * getDeviceInfo overwrites this with the advertising ID, but only when the lookup returns an
     * Info object; if the lookup fails, the previous value is kept.
     */
    public static String advertisingid = "";//匿名ID

    public static void onCreate(Activity activity) {
        HYgameHelper.activity = activity;
    }

    /**
     * The GL-thread task in loginFinish reads this field when it runs, not a copy, so a second
     * login before that task runs changes what the first task sends.
     */
    public static String strUserInfo = null;
    /**
     * Builds {"uid": session id, "userid": user id, "token": token}, so uid carries the session
     * id. If building fails, it returns an empty string, which makes loginFinish skip the script
     * call.
     */
    public static String getJsonFromUserInfo(User userInfo) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("uid", userInfo.getSessionId());
            json.put("userid", userInfo.getUserId());
            json.put("token", userInfo.getToken());

            result = json.toString();
        } catch (JSONException e) {
            NativeHelper.log(e);
            result = "";
        }

        return result;
    }

    public static void loginFinish(final User userInfo)
    {
        // checkServerFinish makes the same product list request without touching the user state.
        HYSDK.getInternationalProductList(AppMainUI.getInstance());
        strUserInfo = getJsonFromUserInfo(userInfo);

        // Script calls go through runOnGLThread so they run on the engine's thread, not the
        // caller's.
        AppMainUI.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(strUserInfo)) {
                        String res = strUserInfo;
                        NativeHelper.log(res);
                        // URLEncoder writes a space as "+", so "a b!" becomes "a+b%21", and the
                        // replacements below turn that into "a%20b!". The percent-encoding also
                        // removes any double quote, so the value cannot end the double-quoted
                        // script literal early.
                        String strParams = URLEncoder.encode(res, "UTF-8");
                        strParams = strParams.replaceAll("\\+", "%20");
                        strParams = strParams.replaceAll("\\%21", "!");
                        strParams = strParams.replaceAll("\\%27", "'");
                        strParams = strParams.replaceAll("\\%28", "(");
                        strParams = strParams.replaceAll("\\%29", ")");
                        strParams = strParams.replaceAll("\\%7E", "~");
                        res = "JoyE.SDKManager.HYgame.Callback.reloadGame(\"" + strParams + "\");";
                        Cocos2dxJavascriptJavaBridge.evalString(res);
                    }
                } catch (Exception e) {
                    NativeHelper.log(e);
                }
            }
        });
    }

    /**
     * Has the same encoding steps as loginFinish; empty or null productInfo skips only the product
     * call.
     */
    public static void sendProductInfo(final String productInfo) {
        AppMainUI.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(productInfo)) {
                        String res = productInfo;
                        NativeHelper.log(res);
                        String strParams = URLEncoder.encode(res, "UTF-8");
                        strParams = strParams.replaceAll("\\+", "%20");
                        strParams = strParams.replaceAll("\\%21", "!");
                        strParams = strParams.replaceAll("\\%27", "'");
                        strParams = strParams.replaceAll("\\%28", "(");
                        strParams = strParams.replaceAll("\\%29", ")");
                        strParams = strParams.replaceAll("\\%7E", "~");
                        res = "JoyE.SDKManager.HYgame.Callback.setProudctInfo(\"" + strParams + "\");";
                        Cocos2dxJavascriptJavaBridge.evalString(res);
                    }

                    //推送token
                    String res1 = "ww3logic.role.pushToken(" + JSONObject.quote(pushtoken) + ");";
                    // JSONObject.quote escapes the token into a double-quoted script literal, and
                    // this call runs even when productInfo was empty.
                    Cocos2dxJavascriptJavaBridge.evalString(res1);
                } catch (Exception e) {
                    NativeHelper.log(e);
                }
            }
        });
    }

    public static void checkServerFinish()
    {
        HYSDK.getInternationalProductList(AppMainUI.getInstance());
    }


    //获取设备信息并回传给游戏
    public static void getDeviceInfo(final Context mContext) {
        // Runs on its own thread because the advertising ID lookup blocks and is not allowed on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);

                    if (adInfo != null) {
                        advertisingid = adInfo.getId();
                    }

                } catch (IOException | GooglePlayServicesNotAvailableException e1) {
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (GooglePlayServicesRepairableException e1) {
                    e1.printStackTrace();
                }

                // If the package lookup fails, app_version stays null, and org.json's put with a
                // null value removes the key, so app_version and sdk_version are then missing from
                // the JSON.
                String app_version = null;
                String os_version = android.os.Build.VERSION.RELEASE;
                JSONObject json = null;
                try {
                    PackageManager pm = mContext.getPackageManager(); 
                    PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    app_version = pi.versionName;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    json = new JSONObject();

                    json.put("rdid", advertisingid);
                    json.put("app_version", app_version);
                    // sdk_version is filled with the app's version name as well.
                    json.put("sdk_version", app_version);
                    json.put("os_version", os_version);
                    json.put("id_type", "1");
                } catch (JSONException e1) {
                    NativeHelper.log(e1);
                }

                final String strjson = json.toString();

                AppMainUI.getInstance().runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(strjson)) {
                                String res = strjson;
                                NativeHelper.log(res);
                                // Unlike the other callbacks, the JSON is put without URL-encoding
                                // inside a single-quoted script literal.
                                res = "JoyE.SDKManager.HYgame.Callback.deviceInfo('" + res + "');";
                                Cocos2dxJavascriptJavaBridge.evalString(res);
                            }
                        } catch (Exception e) {
                            NativeHelper.log(e);
                        }
                    }
                });
            }
        }.start();

    }
}

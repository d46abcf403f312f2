/*
 * Connects the SDK to AppsFlyer and Firebase Analytics. getADUtil builds an instance whose init
 * first parses the ad key JSON saved in GHConfigSharedPreferences. It then registers the Firebase
 * sender id from resources for AppsFlyer uninstall tracking. When the key holds an AppsFlyer key,
 * it starts AppsFlyer for the application. The static Firebase methods share one cached
 * FirebaseAnalytics and log only when SharedPreferencesUtil reports Firebase as present.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.sp.SharedPreferencesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class ADUtil {

    public static ADUtil adUtil = null;
    public static FirebaseAnalytics mFirebaseAnalytics;


    /**
     * The instance is built on the first call after the plug-in saved its ad key. Later calls
     * return it and ignore their activity argument.
     */
    public static ADUtil getADUtil(Activity activity) {
        // Until a key is parsed, every call replaces the instance and repeats the whole init,
        // including the uninstall-tracking registration.
        if (adUtil == null || adUtil.key == null) {
            adUtil = new ADUtil();

            adUtil.init(activity);
        }
        return adUtil;
    }

    private ADKey key;

    private void init(Activity activity) {
        GHConfigSharedPreferences sharedPreferences = new GHConfigSharedPreferences(activity);
        // Ad keys are read from the JSON string cached in GHConfigSharedPreferences; none is
        // there before the plug-in's init.
        key = JSON.parseObject(sharedPreferences.getAdKey(), ADKey.class);

        /**
         * senderId
         * firebase
         */
        try {
            // A missing resource or failed lookup is caught below, so the AppsFlyer setup after it
            // still runs.
            String senderId = ResLoader.getString(activity, "firebase_sender_id");
            GHDebug.debug(activity, "senderId:" + senderId);
            AppsFlyerLib.getInstance().enableUninstallTracking(senderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (key != null && key.getAppsFlyerKey() != null) {
            // Runs only when an AppsFlyer key exists. The listener's four callbacks are empty, so
            // conversion and attribution data arrive but are not used.
            AppsFlyerLib.getInstance().init(key.getAppsFlyerKey(), new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                }


                @Override
                public void onInstallConversionFailure(String errorMessage) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                }
            });
            AppsFlyerLib.getInstance().startTracking(activity.getApplication());
            // The same currency code that fireBasePayEvent sends to Firebase.
            AppsFlyerLib.getInstance().setCurrencyCode("TWD");
            AppsFlyerLib.getInstance().setDebugLog(true);

        }

    }


    public void afEvent(Context context, String eventName, Map<String, Object> eventValue) {
        // Goes straight to the AppsFlyerLib singleton, so it does not read this instance's key.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
    }

    public void afUninstallEvent(Context context, String refreshedToken) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(context.getApplicationContext(), refreshedToken);
    }

    /**
     * firebaseOpenApp
     * firebaseEvents
     */

    public static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        // Cached in a static field and built from the application context, so the first caller's
        // activity is not held by the cache.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
        return mFirebaseAnalytics;
    }

    public static void firebaseOpenApp(Context context) {
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context);
        // Each of the four Firebase methods checks this flag first and does nothing when it is
        // false.
        if (spUtil.isHasFirebase()) {
            GHDebug.debug(context, "----firebaseOpenApp----");
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(context);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
        }
    }

    public static void fireBaseLoginEvent(Context context) {
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context);
        if (spUtil.isHasFirebase()) {
            GHDebug.debug(context, "----fireBaseLoginEvent----");
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(context);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
        }
    }

    public static void fireBasePayEvent(Context context, int point) {
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context);
        if (spUtil.isHasFirebase()) {
            GHDebug.debug(context, "----fireBasePayEvent----");
            FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "TWD");
            // The int is widened to a double: a point of 300 is sent as value 300.0 with currency
            // TWD.
            bundle.putDouble("value", point);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle);
        }
    }

    public static void firebaseEvents(Context context, String eventName, Map<String, Object> mapEvent) {
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context);
        if (spUtil.isHasFirebase()) {
            GHDebug.debug(context, "----firebaseEvents----" + "eventName:" + eventName + "  mapEvent:" + mapEvent);
            Bundle bundle = new Bundle();
            // A null map still logs the event, with an empty bundle.
            if (mapEvent != null) {
                for (Map.Entry<String, Object> entry : mapEvent.entrySet()) {
                    // Every value becomes a string: an Integer 5 is sent as "5" and a null value
                    // as "null", so this method never sends numeric parameters.
                    bundle.putString(entry.getKey(), entry.getValue() + "");
                }
            }
            FirebaseAnalytics analytics = getFirebaseAnalytics(context);
            analytics.logEvent(eventName, bundle);
        }

    }
}

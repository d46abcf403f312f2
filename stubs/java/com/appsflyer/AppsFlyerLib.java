/* Stand-in for the AppsFlyer SDK 4.x AppsFlyerLib (not this project's code): tracking calls are printed instead of
   being sent. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String devKey;
    private String currencyCode;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    /**
     * The listener is ignored here, so no conversion or attribution callback ever runs, unlike the
     * SDK, which reports conversion data or failure to it.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener) {
        this.devKey = devKey;
        System.out.println("AppsFlyerLib.init devKey=" + devKey);
        return this;
    }

    public void startTracking(Application application) {
        System.out.println("AppsFlyerLib.startTracking " + application.getPackageName() + " devKey=" + devKey);
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDebugLog(boolean debug) {
        System.out.println("AppsFlyerLib.setDebugLog " + debug);
    }

    public void enableUninstallTracking(String senderId) {
        System.out.println("AppsFlyerLib.enableUninstallTracking senderId=" + senderId);
    }

    public void updateServerUninstallToken(Context context, String token) {
        System.out.println("AppsFlyerLib.updateServerUninstallToken " + token);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("AppsFlyerLib.trackEvent " + eventName + " " + eventValues + " currency=" + currencyCode);
    }
}

/* Stand-in for Firebase Analytics (not this project's code): events are printed instead of being sent. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    public static final class Event {
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
        public static final String APP_OPEN = "app_open";
        public static final String LOGIN = "login";
    }

    public static final class Param {
        public static final String CURRENCY = "currency";
    }

    /**
     * The context is ignored here, unlike Firebase Analytics, which uses it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        System.out.println("FirebaseAnalytics.logEvent " + name + " " + params);
    }
}

/*
 * Holds the AppsFlyer developer key, null until setAppsFlyerKey is called.
 */
package com.gh.sdk.util;

public class ADKey {
    private String appsFlyerKey;

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public void setAppsFlyerKey(String appsFlyerKey) {
        this.appsFlyerKey = appsFlyerKey;
    }
}

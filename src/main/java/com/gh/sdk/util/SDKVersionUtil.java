/*
 * A public instance field rather than a constant, so its value is read from an object.
 */
package com.gh.sdk.util;

/**
 * Read by name from HYSDK.getSDKVersion: the version must stay the last declared field.
 */
public class SDKVersionUtil {
    public String SDK_VERSION = "1.0.0";
}

/*
 * One static helper that gives the current time stamp as text.
 */
package com.gh.sdk.util;

public class GHTimeUtil {

    /**
     * Current Unix time in seconds.
     */
    public static String getTimestamp() {
        // Integer division drops the milliseconds, e.g. 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}

package com.elrirel.qqdzan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elrirel.qqdzan";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "hygame";
    public static final int VERSION_CODE = 9536;
    public static final String VERSION_NAME = "1.6.15";
}

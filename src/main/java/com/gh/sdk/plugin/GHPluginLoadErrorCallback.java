/*
 * Lets the host react to a failed plug-in step, given both its code and the exception.
 */
package com.gh.sdk.plugin;

/**
 * A reflective call into the plug-in failed; errorCode names the step (303 setProxy, 304
 * onCreate, 305 GHApp.init).
 */
public interface GHPluginLoadErrorCallback {
    void onPluginLoadError(int errorCode, Exception e);
}

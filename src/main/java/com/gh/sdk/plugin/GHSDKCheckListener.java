/*
 * Continuation handed to GHPluginCheck; it runs only after a successful load and init.
 */
package com.gh.sdk.plugin;

/**
 * Called once the plug-in is loaded and ready for the call that asked for the check.
 */
public interface GHSDKCheckListener {
    void onSDKCheck();
}

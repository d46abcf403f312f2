/*
 * Subclasses call loggedIn to reach a signed-in state before their own steps. main and callbacks
 * are set only by that call, so both stay null until it runs.
 */
package com.gh.sdk.util;

import android.app.Activity;

import host.Host;
import host.HostTest;

/** Base of the plug-in tests that begin signed in: the game's activity and what its SDK listener got. */
abstract class PluginTest extends HostTest {
    protected Activity main;
    protected SdkCallbacks callbacks;

    /** Starts the SDK, signs in, forgets what was shown so far, then runs the steps. */
    protected void loggedIn(String... steps) throws Exception {
        main = Host.launchStarted();
        Host.step("invoke 2001");
        Host.step("press Login");
        callbacks = new SdkCallbacks(main);
        Host.shown.setLength(0);
        for (String step : steps) Host.step(step);
    }
}

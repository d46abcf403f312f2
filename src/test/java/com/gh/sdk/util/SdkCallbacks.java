/*
 * Turns each SDK callback into one line of text in got, in arrival order, so a test can compare
 * the list with what it expects. The constructor registers the listener with HYSDK for the given
 * activity, so an instance starts listening as soon as it is built.
 */
package com.gh.sdk.util;

import android.app.Activity;

import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.service.CallbackReceiver;
import com.hy.sdk.HYSDK;

import java.util.ArrayList;
import java.util.List;

/** A game listener registered beside AppMainUI's through HYSDK.addCallbackReceiver: it records what it is given. */
public class SdkCallbacks extends CallbackReceiver.OnSDKListener {
    /**
     * Grows with every callback and is never cleared. For example, onSDKPay(true, 60) adds "pay
     * true 60".
     */
    public final List<String> got = new ArrayList<>();

    public SdkCallbacks(Activity activity) {
        HYSDK.addCallbackReceiver(activity, new CallbackReceiver(this));
    }

    @Override public void onSDKStart(boolean ok) { got.add("start " + ok); }
    @Override public void onSDKLogin(User user, Server server) { got.add("login " + user.getUserId() + " " + server.getServercode()); }
    @Override public void onSDKChangeServer(Server server) { got.add("change server " + server.getServercode()); }
    @Override public void onSDKCheckServer(GHServer s) {
        got.add("check server " + (s.isSuccess() ? s.getServer().getServercode() : "failed " + s.getFailMsg()));
    }
    @Override public void onSDKMemberCenterLogout() { got.add("logout"); }
    @Override public void onSDKPay(boolean ok, int point) { got.add("pay " + ok + " " + point); }
    @Override public void onSDKFacebookShare(boolean ok) { got.add("share " + ok); }
    @Override public void onSDKObject(String object) { got.add("object " + object); }
}

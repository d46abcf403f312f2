package com.pridetra.sdk.hygame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//Firebase接收器
public class FirebaseTokenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        // The action is matched ignoring case; the token is kept for sendProductInfo to pass on to
        // the script.
        if (mIntent.getAction().equalsIgnoreCase("com.hy.firebase.token.action")) {
            String token = mIntent.getExtras().getString("token");
            HYgameHelper.pushtoken = token;
        }
    }
}

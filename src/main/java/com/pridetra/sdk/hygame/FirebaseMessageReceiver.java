/*
 * Receives broadcasts but takes no action; onReceive leaves both the context and the intent
 * unused.
 */
package com.pridetra.sdk.hygame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//Firebase消息接收器
public class FirebaseMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
    }
}

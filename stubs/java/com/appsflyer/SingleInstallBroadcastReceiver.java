/* Stand-in for the AppsFlyer SDK's install-referrer receiver (not this project's code): prints the referrer. */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("AppsFlyer install referrer: " + intent.getStringExtra("referrer"));
    }
}

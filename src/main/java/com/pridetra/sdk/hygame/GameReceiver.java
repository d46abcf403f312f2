package com.pridetra.sdk.hygame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridetra.AppMainUI;

//游戏接收器
public class GameReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        if (mIntent.getAction().equalsIgnoreCase("com.hy.session.action")) {
            // On the session action, starts AppMainUI again with the boolean extra "test" set to
            // true; a receiver's context needs a new task for it.
            Intent mInsIntent = new Intent(mContext, AppMainUI.class);
            mInsIntent.putExtra("test", true);
            mInsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mInsIntent);
        }
    }
}

/*
 * Dispatches messages by msg.what, where msg.obj is expected to be a Bundle of string arguments
 * keyed "msg1" to "msg4". Each message is first passed to CommonActivity's handleMessage when an
 * instance exists, and then handled here by code. The codes restart or exit the app, show a logout
 * confirmation dialog, build a static key/value map (103 resets it, 104 adds to it), and set the
 * character-button rectangle or the GL size on Cocos2dxGLSurfaceView. Every exception is caught
 * and logged, so a malformed message stops at the failing step and never reaches the caller.
 */
package com.pridetra.ext;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elrirel.qqdzan.R;
import com.pridetra.CommonActivity;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class InvokeHandler extends Handler {

    /**
     * Static, so it is shared by every InvokeHandler instance. It is created lazily by code 103 or
     * 104, and each path seeds it with "sys" = "android".
     */
    private static HashMap<String, String> config = null;

    @Override
    public final void handleMessage(Message msg) {
        try {
            CommonActivity activity = CommonActivity.getInstance();
            // A non-Bundle obj throws ClassCastException here, which is caught, so even the
            // activity forwarding is skipped. A null obj passes the cast, but the codes that read
            // data then fail with an exception that is also caught.
            Bundle data = (Bundle) msg.obj;
            NativeHelper.log("HandleMessage:" + msg.what);

            if (activity != null) {
                // The activity sees every code, including the ones handled below, and always
                // before them.
                activity.handleMessage(msg.what, data);
            }
            // restart app
            if (msg.what == 1) {
                NativeHelper.restart();
            // exit app
            } else if (msg.what == 2) {
                NativeHelper.exitApp();
            // logout confirmation
            } else if (msg.what == 3) {
                if (activity != null) {
                    // Three channel names take their dialog strings from another package's
                    // resources, looked up by name at runtime; all other channels use the app's
                    // own R.string texts.
                    String theChannelName = NativeHelper.getMetaData("ChannelName");
                    if (theChannelName.equals("onestore") || theChannelName.equals("korean") || theChannelName.equals("payletter")) {
                        int logout_confirm_message = NativeHelper.getResId("com.naver.glink.android.sdk", "string", "logout_confirm_message");
                        int confirm = NativeHelper.getResId("com.naver.glink.android.sdk", "string", "confirm");
                        int cancel = NativeHelper.getResId("com.naver.glink.android.sdk", "string", "cancel");
                        NativeHelper.showAlertDialog(
                                null,
                                activity.getString(logout_confirm_message),
                                activity.getString(confirm),
                                activity.getString(cancel));
                    } else {
                        NativeHelper.showAlertDialog(
                                null,
                                activity.getString(R.string.logout_confirm_title),
                                activity.getString(R.string.logout_confirm_confirm),
                                activity.getString(R.string.logout_confirm_cancel));
                    }
                }

            // SDK init
            } else if (msg.what == 9) {
                // Code 9 only logs the two values it reads.
                String strSessionId = data.getString("msg1");
                String strServerId = data.getString("msg2");

                NativeHelper.log("initSDK:" + strSessionId);
                NativeHelper.log("initSDK:" + strServerId);

            } else if (msg.what == 100) {
                String strAccount = data.getString("msg1");
                String strPassword = data.getString("msg2");

            } else if (msg.what == 101) {
                data.getString("msg1");

            } else if (msg.what == 102) {
                String strAccount = data.getString("msg1");
                String strPassword = data.getString("msg2");

            // reset tracking config
            } else if (msg.what == 103) {
                // Clearing reuses the existing map instead of creating a new one, so the instance
                // stays the same after a reset.
                if (config != null) {
                    config.clear();
                } else {
                    config = new HashMap<>();
                }

                // "sys" is put back after the clear, so a reset leaves exactly that one entry.
                config.put("sys", "android");

            // add a tracking config entry
            } else if (msg.what == 104) {
                // Sending 104 before any 103 seeds the same "sys" entry, so the map starts the
                // same whichever code arrives first.
                if (config == null) {
                    config = new HashMap<>();
                    config.put("sys", "android");
                }

                String key = data.getString("msg1");
                String value = data.getString("msg2");
                // A null value or the literal string "undefined" drops the pair. A repeated key
                // overwrites the earlier value, and a key of "sys" replaces the seeded "android".
                if (key != null && !key.equals("undefined") && value != null && !value.equals("undefined")) {
                    config.put(key, value);
                }

            // set character button bounds
            } else if (msg.what == 105) {
                String strX = data.getString("msg1");
                String strY = data.getString("msg2");
                String strWidth = data.getString("msg3");
                String strHeight = data.getString("msg4");
                // If any of the four values is empty or missing, the previous rectangle is kept.
                if (!TextUtils.isEmpty(strX) &&
                        !TextUtils.isEmpty(strY) &&
                        !TextUtils.isEmpty(strWidth) &&
                        !TextUtils.isEmpty(strHeight)) {

                    NativeHelper.log("(" + strX + "," + strY + "," + strWidth + "," + strHeight + ")");
                    // A non-numeric value throws NumberFormatException before the assignment
                    // below, so the old rectangle survives. For x=10, y=20, width=100, height=50
                    // the Rect is left 10, top 20, right 110, bottom 70.
                    int x = Integer.parseInt(strX);
                    int y = Integer.parseInt(strY);
                    int width = Integer.parseInt(strWidth);
                    int height = Integer.parseInt(strHeight);
                    Cocos2dxGLSurfaceView.theCharBtnPos = new Rect(x, y, x + width, y + height);
                }

            // clear character button bounds
            } else if (msg.what == 106) {
                Cocos2dxGLSurfaceView.theCharBtnPos = null;
            // set GL surface size once
            } else if (msg.what == 107) {
                // Only the first valid size is stored; later 107 messages are ignored while
                // theGLSize is non-null. Bad numbers leave it null, so a later message can still
                // set it.
                if (Cocos2dxGLSurfaceView.theGLSize == null) {
                    String strWidth = data.getString("msg1");
                    String strHeight = data.getString("msg2");
                    if (!TextUtils.isEmpty(strWidth) && !TextUtils.isEmpty(strHeight)) {
                        NativeHelper.log("(" + strWidth + "," + strHeight + ")");
                        int width = Integer.parseInt(strWidth);
                        int height = Integer.parseInt(strHeight);
                        Cocos2dxGLSurfaceView.theGLSize = new Point(width, height);
                    }
                }
            }
        } catch (Exception e) {
            NativeHelper.log(e);
        }
    }
}

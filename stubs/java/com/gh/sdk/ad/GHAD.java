/* Stand-in for the ghmini plug-in's ad/tracking module (not this project's code): its Handler prints each
 * event the host sends (6 event, 7 create role, 8 role level, 9 push token, 10 store login, 11 pay). */
package com.gh.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;

import java.util.Map;

public class GHAD {
    private final Handler handlerAD = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    Map<?, ?> event = (Map<?, ?>) msg.obj;
                    log("event " + event.get("event") + " " + event.get("mapEvent"));
                    break;
                case 7:
                case 8:
                    log((msg.what == 7 ? "create role " : "role level ") + role((Context) msg.obj));
                    break;
                case 9:
                    log("push token " + ((Map<?, ?>) msg.obj).get("token"));
                    break;
                case 10:
                    Map<?, ?> login = (Map<?, ?>) msg.obj;
                    log("store login " + login.get("userid") + " type " + login.get("currentType") + " " + login.get("showname"));
                    break;
                case 11:
                    log("pay " + ((Map<?, ?>) msg.obj).get("point"));
                    break;
                default:
                    log("unknown event " + msg.what);
            }
        }
    };

    public GHAD(Activity activity) {
        log("ready in " + activity.getClass().getSimpleName());
    }

    public Handler getHandlerAD() {
        return handlerAD;
    }

    public boolean onBackPressed() {
        return false;
    }

    private static String role(Context context) {
        GHInfoUser user = GHLib.getInstance().getUserInfo(context);
        GHRoleIdInfo role = user == null ? null : GHLib.getInstance().getRoleInfo(context, user.getUserid());
        return role == null ? "-" : role.getRoleId() + " " + role.getRoleName() + " level " + role.getLevel();
    }

    private static void log(String text) {
        System.out.println("GHAD " + text);
    }
}

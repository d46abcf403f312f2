/*
 * Runs a piece of work only once the given runtime permissions are held, and asks the user for
 * them first when they are missing. doTask runs the Task at once when every permission is granted.
 * Otherwise it parks the Task in a map keyed by request code and starts an EasyPermissions
 * request. The request's outcome is handled through this class's PermissionCallbacks: a finish
 * with all permissions granted removes and runs the parked Task, and a denial with a permanently
 * denied permission shows the app settings dialog. canWriteSettings checks the system
 * write-settings permission on its own, and can request it.
 */
package com.pridetra.game.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionsCheck implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to startActivityForResult when the write-settings screen is opened, so
     * the host activity's result handling can match on it.
     */
    public static final int REQ_WRITE_SETTINGS = 20180300;

    /**
     * Pending tasks keyed by request code. An entry is added only when a request is sent, and it
     * is removed only when that request finishes with every permission granted. A second doTask
     * with the same code replaces the earlier task, and a denied request leaves its task here.
     */
    private HashMap<Integer, PermissionsCheck.Task> m_callbackMap = new HashMap<Integer, PermissionsCheck.Task>();
    private Activity mActivity;

    public interface Task {
        void doWork();
    }

    public PermissionsCheck(Activity theActivity){
        super();
        mActivity = theActivity;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Toolkits.log("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toolkits.log("onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Only a permanent denial opens the settings dialog, because the system will not prompt
        // again for such a permission.
        if (EasyPermissions.somePermissionPermanentlyDenied(mActivity, perms)) {
            new AppSettingsDialog.Builder(mActivity)
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsRequestFinish(int requestCode, boolean all_granted) {
        // A partly granted request runs nothing, and its task stays queued under that code.
        if (all_granted) {
            Toolkits.log("Permissions.onPermissionsRequestFinish:" + requestCode);

            if (m_callbackMap.containsKey(requestCode)) {
                PermissionsCheck.Task task = m_callbackMap.remove(requestCode);
                if (task != null)
                    task.doWork();
            }
        }
    }


    public void doTask(int requestCode, final PermissionsCheck.Task callback, String msg, String[] permissions) {
        // When every listed permission is already held, the callback runs synchronously inside
        // this call rather than after a request.
        if (EasyPermissions.hasPermissions(mActivity, permissions)) {
            callback.doWork();
        } else {
            m_callbackMap.put(requestCode, callback);
            EasyPermissions.requestPermissions(mActivity, msg, requestCode, permissions);
        }
    }

    public boolean canWriteSettings(boolean showPermRequest) {
        boolean result = true;
        // Before API 23 the write-settings permission is granted at install time, so result stays
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.System.canWrite(mActivity))
            {
                if (showPermRequest) {
                    // Opens the system screen for this package only. The user's answer arrives
                    // later in the activity's result handling under REQ_WRITE_SETTINGS, so this
                    // call still returns false.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + mActivity.getPackageName()));
                    mActivity.startActivityForResult(intent, REQ_WRITE_SETTINGS);
                }

                result = false;
                Toolkits.log("canWriteSettings: false");
            }
            else {
                Toolkits.log("canWriteSettings: true");
            }
        }
        else {
            Toolkits.log("canWriteSettings: true");
        }
        return result;
    }

}

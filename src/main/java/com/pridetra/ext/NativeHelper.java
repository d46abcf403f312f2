/*
 * Gathers static helpers around the one CommonActivity instance: device, network and locale
 * queries, app and resource lookups, file helpers, a dialog, and process restart or exit. Many
 * methods fetch CommonActivity.getInstance() on each call and turn failures into an empty string,
 * 0 or a default instead of throwing. The invoke overloads pack up to five strings into a Bundle
 * and post it to CommonActivity.theMsgHandler. setValue and getValue mirror each entry between
 * Settings.System and the Cocos2dx store under a "[sys]" prefix, and getValue can create a lasting
 * machine code through genMCode, kept in mcode.bin under getImageCachePath.
 */
package com.pridetra.ext;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elrirel.qqdzan.R;
import com.pridetra.CommonActivity;
import com.pridetra.game.common.Toolkits;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public class NativeHelper {
    /**
     * Returned as is by getSystemInfo; starts null.
     */
    public static String strSysInfo = null;
    /**
     * Cache of the application's manifest meta-data, filled on the first getMetaData call that
     * reaches the package manager and reused afterwards.
     */
    private static Bundle metaData = null;
    /**
     * This and the next two fields are filled by checkSys with whole build.prop lines; they stay
     * "" until it runs and become null if it fails.
     */
    public static String sysMODEL = "";
    public static String sysPRODUCT = "";
    public static String sysFINGERPRINT = "";

    public static String getSystemInfo() {
        return strSysInfo;
    }

    /**
     * Shared by the dialog listeners in showAlertDialog: set false when a dialog is shown, and set
     * true by the first cancel, back-key or negative-button event so that only that first event is
     * logged.
     */
    private static boolean alertDialogClosed = true;

    public static void openUrl(String strUrl) {
        // Null or empty URLs are ignored. FLAG_ACTIVITY_NO_HISTORY keeps the viewer activity out
        // of the back stack once the user leaves it.
        if (!TextUtils.isEmpty(strUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            CommonActivity.getInstance().startActivity(intent);
        }
    }

    /**
     * Returns an int rather than a boolean: 1 when an active network reports isAvailable(),
     * otherwise 0. With no active network, or if the lookup throws, bRet stays false and the
     * result is 0.
     */
    public static int networkReachable() {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) CommonActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
                bRet = false;
            } else {
                bRet = netInfo.isAvailable();
            }
        } catch (Exception e) {
            log("Fail to check network status", e);
        }
        log("NetWork reachable : " + bRet);
        return bRet ? 1 : 0;
    }

    /**
     * Yields "" when the token is null or empty or the call throws, so callers never receive null.
     */
    public static String getFirebaseToken() {
        String fbToken = "";
        try {
            fbToken = FirebaseInstanceId.getInstance().getToken();
            if (TextUtils.isEmpty(fbToken)) {
                fbToken = "";
            }
        } catch (Exception e) {
            log(e);
        }
        return fbToken;
    }

    // 发送消息到消息处理函数
    public static void sendMessage(int what, Object obj) {
        // When no handler is registered the message is dropped silently.
        if (CommonActivity.theMsgHandler != null) {
            Message msg = Message.obtain(CommonActivity.theMsgHandler, what, obj);
            CommonActivity.theMsgHandler.sendMessage(msg);
        }
    }

    // 发送消息
    public static void invoke(int nCode) {
        if (CommonActivity.theMsgHandler != null) {
            // Posts only the code, with no payload, so the handler sees msg.obj as null.
            CommonActivity.theMsgHandler.sendEmptyMessage(nCode);
        }
    }

    // 发送消息
    public static void invoke(int nCode, String strMsg1) {
        // Each string overload builds the same Bundle shape: "count" holds how many strings
        // follow, and they sit under "msg1" to "msgN". With two strings, for example, the handler
        // reads count 2 and then msg1 and msg2.
        Bundle data = new Bundle();
        data.putInt("count", 1);
        data.putString("msg1", strMsg1);
        sendMessage(nCode, data);
    }

    // 发送消息
    public static void invoke(int nCode, String strMsg1, String strMsg2) {
        Bundle data = new Bundle();
        data.putInt("count", 2);
        data.putString("msg1", strMsg1);
        data.putString("msg2", strMsg2);
        sendMessage(nCode, data);
    }

    // 发送消息
    public static void invoke(int nCode, String strMsg1, String strMsg2, String strMsg3) {
        Bundle data = new Bundle();
        data.putInt("count", 3);
        data.putString("msg1", strMsg1);
        data.putString("msg2", strMsg2);
        data.putString("msg3", strMsg3);
        sendMessage(nCode, data);
    }

    // 发送消息
    public static void invoke(int nCode, String strMsg1, String strMsg2, String strMsg3, String strMsg4) {
        Bundle data = new Bundle();
        data.putInt("count", 4);
        data.putString("msg1", strMsg1);
        data.putString("msg2", strMsg2);
        data.putString("msg3", strMsg3);
        data.putString("msg4", strMsg4);
        sendMessage(nCode, data);
    }

    // 发送消息
    public static void invoke(int nCode, String strMsg1, String strMsg2, String strMsg3, String strMsg4, String strMsg5) {
        Bundle data = new Bundle();
        data.putInt("count", 5);
        data.putString("msg1", strMsg1);
        data.putString("msg2", strMsg2);
        data.putString("msg3", strMsg3);
        data.putString("msg4", strMsg4);
        data.putString("msg5", strMsg5);
        sendMessage(nCode, data);
    }

    /**
     * Finishes each of this process's activities that ActivityThread records as paused or stopped;
     * an activity that is neither is left to the caller. It reads the hidden
     * ActivityThread.mActivities map by reflection and looks up the record class by its simple
     * name, ActivityRecord or ActivityClientRecord. Any exception ends the whole pass silently, so
     * activities after a failing entry are not finished.
     */
    private static void closeActivities() {
        try {
            Log.d("debug", "closeActivities");
            Class<?> ActivityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = ActivityThreadClass.getMethod("currentActivityThread", new Class[]{});
            Object currentActivityThread = currentActivityThreadMethod.invoke(ActivityThreadClass, new Object[]{});
            Field theActivities = ActivityThreadClass.getDeclaredField("mActivities");
            theActivities.setAccessible(true);
            Map activityRecords = (Map) theActivities.get(currentActivityThread);
            Iterator iterator = activityRecords.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry theEntry = (Map.Entry) iterator.next();
                Object theEntryValue = theEntry.getValue();
                Class recordClass = null;
                // The record class is looked up again for each entry; the first nested class whose
                // simple name matches is used.
                Class[] declaredClasses = ActivityThreadClass.getDeclaredClasses();
                for (Class declaredClass : declaredClasses) {
                    if (declaredClass.getSimpleName().equals("ActivityRecord") || declaredClass.getSimpleName().equals("ActivityClientRecord")) {
                        recordClass = declaredClass;
                        break;
                    }
                }

                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                boolean paused = (Boolean) pausedField.get(theEntryValue);
                Field stoppedField = recordClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);
                boolean stopped = (Boolean) stoppedField.get(theEntryValue);
                // Only activities already paused or stopped are finished here; the resumed one is
                // handled by the caller.
                if ((paused) || (stopped)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity theActivity = (Activity) activityField.get(theEntryValue);
                    Log.d("debug", "finish:" + theActivity.toString());
                    theActivity.finish();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void restart() {
        Log.d("debug", "restart");
        // Background activities are finished first so that the relaunched task does not sit on top
        // of them.
        closeActivities();
        Context theContext = CommonActivity.getInstance();
        if (theContext != null) {
            Intent theIntent = theContext.getPackageManager().getLaunchIntentForPackage(theContext.getPackageName());
            // HONEYCOMB is the fallback, so if reading SDK_INT throws, the newer clear-task path
            // is taken.
            int nVersion = Build.VERSION_CODES.HONEYCOMB;
            try {
                nVersion = Build.VERSION.SDK_INT;
            } catch (Exception e) {
            }
            if (nVersion >= Build.VERSION_CODES.HONEYCOMB) {
                // CLEAR_TASK together with NEW_TASK starts the launcher activity in a fresh task
                // that replaces the old one; the process is then killed so that the relaunch
                // starts from a new process.
                theIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                theContext.startActivity(theIntent);
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                ActivityManager am = (ActivityManager) theContext.getSystemService(Context.ACTIVITY_SERVICE);
                // On versions before HONEYCOMB the package is restarted through ActivityManager
                // instead of a relaunch intent.
                am.restartPackage(theContext.getPackageName());
            }
            Log.d("debug", "----------------reload-----------------");
        }
    }

    public static void exitApp() {
        try {
            Log.d("debug", "exitApp");
            // Background activities are finished and then the main activity, each inside the try
            // so that a failure there still reaches the process kill below.
            closeActivities();
            CommonActivity.getInstance().finish();
        } catch (Exception e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * A null sessionId returns "". "*" clears isXGPushRegistered and returns "". Any other value
     * returns the stored tokenXGPush whether or not registration succeeded; the flag only changes
     * which line is logged.
     */
    public static String registerPush(String sessionId) {
        String s = "";
        if (sessionId == null) {
            s = "";
        } else {
            CommonActivity theAppMainUI = CommonActivity.getInstance();
            if (sessionId.equals("*")) {
                theAppMainUI.isXGPushRegistered = false;
            } else if (theAppMainUI.isXGPushRegistered) {
                log("XGPushManager 已经注册成功，设备token为：" + theAppMainUI.tokenXGPush);
                s = theAppMainUI.tokenXGPush;
            } else {
                log("XGPushManager.token:" + theAppMainUI.tokenXGPush);
                s = theAppMainUI.tokenXGPush;
            }
        }
        return s;
    }

    public static String getCountry() {
        String strCountry = Locale.getDefault().getCountry();
        log("Country is " + strCountry);
        return strCountry;
    }

    public static int checkWritePermission() {
        // Returns 1 when WRITE_EXTERNAL_STORAGE is granted to CommonActivity, else 0.
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(CommonActivity.getInstance(),Manifest.permission.WRITE_EXTERNAL_STORAGE)) ? 1 : 0;
    }

    public static String getLanguage() {
        String strLang = Locale.getDefault().getLanguage();
        // Only Chinese is refined with the country. "zh" plus "CN" gives "zh-CN", while any other
        // country, an empty one included ("zh-"), collapses to "zh-TW". Every other language code
        // is returned unchanged, for example "en".
        if (strLang.equals("zh")) {
            strLang = strLang + "-" + Locale.getDefault().getCountry();
            if (!strLang.equals("zh-CN")) {
                strLang = "zh-TW";
            }
        }
        log("Language is " + strLang);
        return strLang;
    }

    public static String getIMEI() {
        CommonActivity theContext = CommonActivity.getInstance();
        String ret = null;
        try {
            TelephonyManager tm = (TelephonyManager) theContext.getSystemService(Context.TELEPHONY_SERVICE);
            // An exception here, such as a missing permission, is swallowed; the result then falls
            // through to "".
            ret = tm.getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }
        return ret;
    }

    public static String getAndroidId() {
        CommonActivity theContext = CommonActivity.getInstance();
        String ret = null;
        try {
            // A missing value and a thrown exception both end up as "".
            ret = Settings.Secure.getString(theContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }
        return ret;
    }

    public static String getMacAddress() {
        CommonActivity theContext = CommonActivity.getInstance();
        String ret = null;
        try {
            // The system service is taken from the application context, not the activity.
            WifiManager wifiMgr = (WifiManager) theContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo info = wifiMgr.getConnectionInfo();
                if (info != null) {
                    ret = info.getMacAddress();
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }
        return ret;
    }

    public static String getDeviceName() {
        String ret = Build.MODEL;
        log("DeviceName is " + ret);
        return ret;
    }

    public static String getDeviceVersion() {
        String ret = Build.VERSION.RELEASE;
        log("DeviceVersion is " + ret);
        return ret;
    }

    public static String getMetaData(String metaKey) {
        String s = "";
        try {
            if (metaData == null) {
                CommonActivity theActivity = CommonActivity.getInstance();
                ApplicationInfo appInfo = theActivity.getPackageManager().getApplicationInfo(theActivity.getPackageName(), PackageManager.GET_META_DATA);
                metaData = appInfo.metaData;
            }
            // A missing key yields "". If the bundle is null, the NullPointerException is caught,
            // "" is returned and metaData stays null, so the next call asks the package manager
            // again.
            Object theValue = metaData.get(metaKey);
            if (theValue != null) {
                s = theValue.toString();
            }
            if (s == null) {
                s = "";
            }
            log(metaKey + "=" + s);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Stores value under key in two places. It is always written to the Cocos2dx store as "[sys]"
     * + key, with null saved as "". It is also written to Settings.System only when no permission
     * tip is showing, the activity exists and canWriteSettings(false) allows it. Failures are
     * logged and not rethrown.
     */
    public static void setValue(String key, String value) {
        try {
            if (value == null) {
                value = "";
            }
            Cocos2dxHelper.setStringForKey("[sys]" + key, value);
            CommonActivity theActivity = CommonActivity.getInstance();
            if (!Cocos2dxWebViewHelper.inPermissionTips && theActivity != null && theActivity.thePermissionsHandle.canWriteSettings(false)) {
                Settings.System.putString(theActivity.getContentResolver(), key, value);
            }
        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * Looks the key up in Settings.System first, then in the Cocos2dx store under "[sys]" + key.
     * For keys ending in ".saved.machinecode" that are found in neither, it makes or loads the
     * machine code through genMCode, stores it with setValue, and reads it back through the same
     * two-step lookup. Null, empty or failing lookups all return "".
     */
    public static String getValue(String key) {
        String result = "";
        try {
            CommonActivity theActivity = CommonActivity.getInstance();
            result = Settings.System.getString(theActivity.getContentResolver(), key);
            if (TextUtils.isEmpty(result)) {
                result = Cocos2dxHelper.getStringForKey("[sys]" + key, "");
            }
            if (TextUtils.isEmpty(result) && !TextUtils.isEmpty(key) && key.endsWith(".saved.machinecode")) {
                // genMCode fills strMcode as a side effect; its return value is not needed here.
                if (TextUtils.isEmpty(strMcode)) {
                    genMCode();
                }
                if (!TextUtils.isEmpty(strMcode)) {
                    setValue(key, strMcode);
                    // Reread rather than returning strMcode directly, so the result reflects what
                    // setValue actually stored.
                    result = Settings.System.getString(theActivity.getContentResolver(), key);
                    if (TextUtils.isEmpty(result)) {
                        result = Cocos2dxHelper.getStringForKey("[sys]" + key, "");
                    }
                }
            }
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
        } catch (Exception e) {
            log(e);
            result = "";
        }
        return result;
    }

    public static boolean isWifiEnabled() {
        // Defaults to true, so a failed lookup reports Wi-Fi as enabled.
        boolean ret = true;
        try {
            WifiManager wm = (WifiManager) CommonActivity.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ret = wm.isWifiEnabled();
        } catch (Exception e) {
            log(e);
        }
        return ret;
    }

    public static String getSimType() {
        TelephonyManager phoneManager = (TelephonyManager) CommonActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneManager != null) {
            // The result is "SIM_" plus the operator code, for example "00101" gives "SIM_00101".
            // With no TelephonyManager or an empty code it is "SIM_TYPE_NOCARD".
            String simCode = phoneManager.getSimOperator();
            if (!TextUtils.isEmpty(simCode)) {
                return "SIM_" + simCode;
            }
        }
        return "SIM_TYPE_NOCARD";
    }

    public static String getWifiApnName() {
        WifiManager wifiMgr = (WifiManager) CommonActivity.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String s = "";
        if (wifiMgr != null) {
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (info != null) {
                // Returns the SSID string exactly as WifiInfo reports it, or "" when there is no
                // manager or no connection info.
                s = info.getSSID();
            }
        }
        return s;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            String pName = CommonActivity.getInstance().getPackageName();
            // Exceptions are logged and the "" default is returned.
            PackageInfo pinfo = CommonActivity.getInstance().getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
            log("VersionName:" + versionName);
        } catch (Exception e) {
            log(e);
        }
        return versionName;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            String pName = CommonActivity.getInstance().getPackageName();
            // The versionCode field of PackageInfo; 0 is returned if the lookup throws.
            PackageInfo pinfo = CommonActivity.getInstance().getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
            log("VersionCode:" + versionCode);
        } catch (Exception e) {
            log(e);
        }
        return versionCode;
    }

    /**
     * Reads a public static int field, such as a resource constant, from the given class. Because
     * the field is static, the object passed to field.get is ignored. A null class, a missing
     * field or a non-Integer value all give 0, after the error is logged.
     */
    public static int getResId(Class<?> resClass, String strField) throws Exception {
        if (resClass != null) {
            try {
                Field field = resClass.getField(strField);
                if (field != null) {
                    return (Integer) field.get(resClass);
                }
            } catch (Exception e) {
                log(e);
            }
        }
        return 0;
    }

    public static int getResId(String strPackageName, String strType, String strField) throws Exception {
        try {
            // Builds the nested R class name, for example package "com.x", type "drawable" gives
            // "com.x.R$drawable", then reads strField from it as the overload above does.
            Class<?> typeRes = Class.forName(strPackageName + ".R$" + strType);
            if (typeRes != null) {
                Field field = typeRes.getField(strField);
                if (field != null) {
                    return (Integer) field.get(typeRes);
                }
            }
        } catch (Exception e) {
            log(e);
        }
        return 0;
    }

    /**
     * Logs the message, if any, then the exception's message through log(String), which skips a
     * null or empty text.
     */
    public static void log(String msg, Exception e) {
        if (msg != null) {
            Log.d("debug", msg);
        }
        if (e != null) {
            log(e.getMessage());
        }
    }

    public static void log(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.d("debug", msg);
        }
    }

    public static void log(Exception e) {
        if (e != null) {
            log(e.getMessage());
        }
    }

    /**
     * Scans /system/build.prop line by line and keeps the whole line that contains each key.
     * indexOf(...) > 0 needs the key after the start, so "ro.product.model=X", with the key at
     * index 2, matches. A later matching line overwrites an earlier one, and the else-if chain
     * tests each line against one key at most. Any exception, such as a read error, sets all three
     * fields to null.
     */
    public static void checkSys() {
        try {
            String filePath = "/system/build.prop";
            String encoding = "ASCII";
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    if (lineTxt.indexOf(".product.model=") > 0) {
                        sysMODEL = lineTxt;
                    } else if (lineTxt.indexOf(".build.fingerprint=") > 0) {
                        sysFINGERPRINT = lineTxt;
                    } else if (lineTxt.indexOf(".product.name=") > 0) {
                        sysPRODUCT = lineTxt;
                    }
                }
                bufferedReader.close();
            }
        } catch (Exception e) {
            sysMODEL = null;
            sysPRODUCT = null;
            sysFINGERPRINT = null;
        }
    }

    /**
     * Shows a dialog with the app icon; an empty title falls back to the application label. Each
     * button is added only when its text is non-empty. The positive button passes code 2 to
     * handleMessage, then finishes the activity and ends the process. The negative button, the
     * back key and cancellation only mark the dialog closed. Any exception while building the
     * dialog is swallowed and nothing is shown.
     */
    public static void showAlertDialog(String strTitle, String strMsg, String btnOK, String btnCancel) {
        try {
            alertDialogClosed = false;
            final CommonActivity theMainUI = CommonActivity.getInstance();
            AlertDialog dlg = new AlertDialog.Builder(theMainUI).create();
            dlg.setIcon(R.drawable.icon);
            if (!TextUtils.isEmpty(strTitle)) {
                dlg.setTitle(strTitle);
            } else {
                PackageManager pm = theMainUI.getPackageManager();
                String appName = theMainUI.getApplicationInfo().loadLabel(pm).toString();
                dlg.setTitle(appName);
            }
            dlg.setMessage(strMsg);
            if (!TextUtils.isEmpty(btnOK)) {
                dlg.setButton(AlertDialog.BUTTON_POSITIVE, btnOK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        log("Dialog.OnClickListener.BUTTON_POSITIVE");
                        CommonActivity.getInstance().handleMessage(2, null);
                        CommonActivity.getInstance().finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
            }
            if (!TextUtils.isEmpty(btnCancel)) {
                dlg.setButton(AlertDialog.BUTTON_NEGATIVE, btnCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!alertDialogClosed) {
                            log("Dialog.OnClickListener.BUTTON_NEGATIVE");
                            alertDialogClosed = true;
                        }
                    }
                });
            }
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!alertDialogClosed) {
                            log("Dialog.OnKeyListener.KEYCODE_BACK");
                            alertDialogClosed = true;
                        }
                    }
                    // Returning false leaves the back key to the dialog's default handling, which
                    // cancels it and so also runs the cancel listener below; the shared flag keeps
                    // that second event from being logged again.
                    return false;
                }
            });
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (!alertDialogClosed) {
                        log("Dialog.OnCancelListener");
                        alertDialogClosed = true;
                    }
                }
            });
            dlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * Walks the running processes and stops at the first match. To match, its process name must
     * equal killPkg, it must not be this process and not a system app, and the SDK must be above
     * FROYO. That process's package then gets killBackgroundProcesses. The package lookup uses the
     * process name, so processes whose names are not package names throw and are skipped by the
     * catch.
     */
    public static void killOtherApp(Context context, String killPkg) {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int thisPid = android.os.Process.myPid();
        int nSize = processes.size();
        String pkgName;
        ActivityManager.RunningAppProcessInfo runInfo;
        int importance;
        for (int i = 0; i < nSize; i++) {
            try {
                runInfo = processes.get(i);
                pkgName = runInfo.processName;
                importance = runInfo.importance;
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
                if ((importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) && (sdkVersion > Build.VERSION_CODES.FROYO) && (runInfo.pid != thisPid)
                        && pkgName.equals(killPkg) && ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                    am.killBackgroundProcesses(pkgName);
                    Log.v("debug", "kill : " + pkgName + " , " + importance);
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates the directory and any missing parents, one segment at a time. "/data/x" splits into
     * "", "data" and "x", so the paths tried are "/", "//data" and "//data/x", and java.io.File
     * treats the doubled slash as one. It returns false at the first segment that is missing and
     * cannot be created, and true otherwise, also when the path already exists.
     */
    public static boolean createDir(String filePath) {
        boolean bRet = true;
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            String[] aDirs = filePath.split("/");
            File fileDir1;
            StringBuffer strDir = new StringBuffer();
            for (int i = 0; i < aDirs.length; i++) {
                fileDir1 = new File(strDir.append("/").append(aDirs[i]).toString());
                if (!fileDir1.exists() && !fileDir1.mkdir()) {
                    return false;
                }
            }
        }
        return bRet;
    }

    public static String md5(String string) {
        String s = "";
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Integer.toHexString drops leading zeros, so a byte such as 0x0A would give "a".
                // The extra "0" keeps two digits per byte, giving 32 lowercase hex characters for
                // the 16-byte digest.
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            s = hex.toString();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Writes the bitmap as PNG into getFilesDir()/folder/filename, creating the folder first. Any
     * null argument returns "". Once the target File is built, its absolute path is returned even
     * if opening or writing the stream throws, since errors are only logged.
     */
    public static String saveBitmap(String filename, Bitmap bmp, int quality, String folder) {
        if ((filename != null) && (bmp != null) && (folder != null)) {
            File fileDir = new File(CommonActivity.getInstance().getFilesDir(), folder);
            createDir(fileDir.getAbsolutePath());
            File fileFullPath = null;
            FileOutputStream outStream = null;
            try {
                fileFullPath = new File(fileDir, filename);
                outStream = new FileOutputStream(fileFullPath);
                if (outStream != null) {
                    bmp.compress(Bitmap.CompressFormat.PNG, quality, outStream);
                    // The stream is nulled after closing so that the finally block does not close
                    // it again.
                    outStream.close();
                    outStream = null;
                }
            } catch (Exception e) {
                log(e);
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception e) {
                        log(e);
                    }
                }
            }
            return fileFullPath == null ? "" : fileFullPath.getAbsolutePath();
        }
        return "";
    }

    /**
     * Uses <external storage>/data/data/<package>/head when external storage is mounted, otherwise
     * <files dir>/head. The directory chain is created, and a ".nomedia" entry is made inside it
     * with mkdir if it does not exist yet.
     */
    public static String getImageCachePath() {
        String path = getSDcardPath();
        if (path == null) {
            File file = CommonActivity.getInstance().getFilesDir();
            path = file.getAbsolutePath() + File.separator + "head";
        } else {
            path = path + File.separator + "data" + File.separator + "data" + File.separator
                    + CommonActivity.getInstance().getPackageName() + File.separator + "head";
        }
        createDir(path);
        File nomedia = new File(path, ".nomedia");
        if (!nomedia.exists()) {
            nomedia.mkdir();
        }
        log(path);
        return path;
    }

    /**
     * Machine code cached for the life of the process; filled by genMCode.
     */
    private static String strMcode = null;

    /**
     * Returns the cached code when present. Otherwise it reads mcode.bin from the image cache
     * folder, accepting only 1 to 127 bytes as reported by available(). If that leaves no code, it
     * makes a new random UUID string (36 characters) and writes it to the same file, so later runs
     * read the same value back. A failed write is logged, but the new code is still cached and
     * returned.
     */
    private static String genMCode() {
        try {
            if (!TextUtils.isEmpty(strMcode)) {
                return strMcode;
            }
            String path = getImageCachePath();
            File mcode = new File(path, "mcode.bin");
            if (mcode.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(mcode);
                    int len = fis.available();
                    if (len > 0 && len < 128) {
                        byte[] buffer = new byte[128];
                        // The read must return exactly len bytes, otherwise strMcode stays unset
                        // and a new UUID is made below.
                        if (fis.read(buffer, 0, len) == len) {
                            strMcode = new String(buffer, 0, len);
                        }
                    }
                } catch (Exception e) {
                    Log.d("debug", e.toString());
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            Toolkits.log(e);
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(strMcode)) {
                strMcode = UUID.randomUUID().toString();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mcode);
                    fos.write(strMcode.getBytes());
                } catch (Exception e) {
                    Log.d("debug", e.toString());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            Toolkits.log(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toolkits.log(e);
        }
        return strMcode;
    }

    /**
     * Returns the canonical path of external storage, or null when it is not mounted or the lookup
     * throws; getImageCachePath relies on null to pick internal storage.
     */
    public static String getSDcardPath() {
        String s = null;
        try {
            if (isAvaiableSDcard()) {
                File SDFile = Environment.getExternalStorageDirectory();
                s = SDFile.getCanonicalPath();
            }
        } catch (Exception e) {
            log(e);
        }
        return s;
    }

    public static boolean isAvaiableSDcard() {
        boolean mounted = false;
        try {
            String sdCardState = Environment.getExternalStorageState();
            // Only MEDIA_MOUNTED, meaning readable and writable, counts as available; read-only
            // mounts return false.
            mounted = Environment.MEDIA_MOUNTED.equals(sdCardState);
        } catch (Exception e) {
            log(e);
        }
        return mounted;
    }

    public static void reInitCocos2dx() {
        // Delegates to CommonActivity.initCocos2dx on the current instance.
        CommonActivity.getInstance().initCocos2dx();
    }
}

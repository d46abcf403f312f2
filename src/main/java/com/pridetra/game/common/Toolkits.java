/*
 * Static helpers shared by the other classes. They cover debug logging that drops empty messages,
 * device and locale queries, package version and manifest meta-data lookups, MD5 hex hashing,
 * directory creation, and app restart or exit. restart and exitApp both call closeActivities
 * first. closeActivities reaches into the framework's ActivityThread by reflection and finishes
 * each paused or stopped activity, and then the process is killed. The only shared state is the
 * manifest meta-data bundle, which getMetaData caches on its first successful read.
 */
package com.pridetra.game.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Toolkits {

    public static void log(String msg) {
        // Null or empty messages are dropped, so log(Exception) prints nothing for an exception
        // that has no message.
        if (!TextUtils.isEmpty(msg))
            Log.d("debug", msg);
    }

    public static void log(Exception e) {
        if (e != null)
            Toolkits.log(e.getMessage());
    }

    public static void log(String msg, Exception e) {
        Toolkits.log(msg);
        Toolkits.log(e);
    }

    public static boolean hasCameraHardware(Context ctx){
        // Asks through the application context whether the device reports FEATURE_CAMERA, the
        // back-facing camera.
        return ctx.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static String getString(int resId, Context ctx){
        return ctx.getString(resId);
    }


    public static void openUrl(Activity theActivity, String strUrl){
        if (!TextUtils.isEmpty(strUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
            // NO_HISTORY keeps the opened viewer out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            theActivity.startActivity(intent);
        }
    }

    //国家
    public static String getCountry() {
        String strCountry;
        strCountry = Locale.getDefault().getCountry();
        Toolkits.log("Country is " + strCountry);
        return strCountry;
    }

    //语言
    public static String getLanguage() {
        String strLang;
        strLang = Locale.getDefault().getLanguage();

        // Chinese is split by region: zh with country CN gives zh-CN, and zh with any other
        // country, or none, becomes zh-TW; for example, Hong Kong gives zh-TW. Other languages
        // return the bare code, such as en.
        if (strLang.equals("zh")) {
            strLang += "-" + Locale.getDefault().getCountry();

            if (!strLang.equals("zh-CN"))
                strLang = "zh-TW";
        }

        Toolkits.log("Language is " + strLang);
        return strLang;
    }

    //设备名称
    public static String getDeviceName() {
        String ret = android.os.Build.MODEL;
        Toolkits.log("DeviceName is " + ret);
        return ret;
    }

    //系统版本
    public static String getDeviceVersion() {
        String ret = android.os.Build.VERSION.RELEASE;
        Toolkits.log("DeviceVersion is " + ret);
        return ret;
    }

    //版本名称
    public static String getVersionName(Activity theActivity) {
        // Stays empty when the package lookup throws.
        String versionName = "";
        try
        {
            String pName = theActivity.getPackageName();
            PackageInfo pinfo = theActivity.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
            Toolkits.log("VersionName:" + versionName);
        }
        catch (Exception e)
        {
            Toolkits.log(e);
        }

        return versionName;
    }

    //版本代码
    public static int getVersionCode(Activity theActivity) {
        // Stays 0 when the package lookup throws.
        int versionCode = 0;
        try
        {
            String pName = theActivity.getPackageName();
            PackageInfo pinfo = theActivity.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
            Toolkits.log("VersionCode:" + versionCode);
        }
        catch (Exception e)
        {
            Toolkits.log(e);
        }

        return versionCode;
    }


    /**
     * Cache of the manifest application meta-data, read on the first call and kept for the life of
     * the process. A manifest with no meta-data leaves it null, so the read is repeated on each
     * call.
     */
    private static Bundle metaData = null;

    //从MANIFEST中获取配置信息
    public static String getMetaData(Activity theActivity, String metaKey) {
        String retStr = "";
        try {
            if (metaData == null) {
                ApplicationInfo appInfo = theActivity.getPackageManager()
                        .getApplicationInfo(theActivity.getPackageName(),
                                PackageManager.GET_META_DATA);
                metaData = appInfo.metaData;
            }

            // A missing key gives an empty string. Non-string values come back through toString,
            // so an integer 42 gives "42".
            Object theValue = metaData.get(metaKey);
            if (theValue != null)
                retStr = theValue.toString();

            if (retStr == null)
                retStr = "";

            Toolkits.log(metaKey + "=" + retStr);
        } catch (Exception e) {
            // Any failure, including a null meta-data bundle, yields an empty string rather than
            // an exception.
            retStr = "";
        }

        return retStr;
    }

    public static String md5(String string) {
        String hash = "";
        try {
            // Hashes the UTF-8 bytes. Each of the 16 digest bytes is masked with 0xFF so that
            // negative bytes print correctly (-1 gives "ff"), and values below 0x10 get a leading
            // zero (0x0a gives "0a"), for 32 lowercase hex characters in all. Any exception leaves
            // the result empty.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte aByte : bytes) {
                if ((aByte & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(aByte & 0xFF));
            }
            hash = hex.toString();
        } catch (Exception e) {
        }
        return hash;
    }

    public static boolean createDir(String filePath) {
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            // Splits the path on '/' and rebuilds it one segment at a time, creating each missing
            // level. For /a/b the parts are "", "a" and "b", which build "/", "//a" and "//a/b";
            // java.io.File folds the doubled slashes into one. The method returns false at the
            // first mkdir that fails.
            String[] aDirs = filePath.split("/");
            StringBuilder strDir = new StringBuilder();

            for (int i = 0; i < aDirs.length; i++) {
                File fileDir1 = new File(strDir.append("/").append(aDirs[i]).toString());

                if (!fileDir1.exists()) {
                    if (!fileDir1.mkdir()) {
                        return false;
                    }
                }

                // Returns true after the last segment; a path that already exists skips the loop
                // and also returns true.
                if (i >= (aDirs.length - 1)) {
                    return true;
                }
            }
        }

        return true;
    }


    //关闭已暂停或已停止的Activities
    private static void closeActivities(){
        try
        {
            Log.d("debug", "closeActivities");

            Class<?> ActivityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is a static method on a hidden framework class, so it is
            // called by reflection; the receiver passed to invoke is ignored for a static call.
            Method currentActivityThreadMethod = ActivityThreadClass.getMethod("currentActivityThread",
                    new Class[] {});

            final Object currentActivityThread = currentActivityThreadMethod.invoke(ActivityThreadClass,
                    new Object[] {});

            // mActivities is the thread's map of activity records; its private paused, stopped and
            // activity fields are read through setAccessible.
            final Field theActivities = ActivityThreadClass.getDeclaredField("mActivities");
            theActivities.setAccessible(true);

            final Map<?, ?> activityRecords = (Map<?, ?>) theActivities.get(currentActivityThread);

            final Iterator<?> iterator = activityRecords.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<?, ?> theEntry = (Map.Entry<?, ?>) iterator.next();

                Object theEntryValue = theEntry.getValue();

                Class<?> recordClass = null;
                // The record class is found by its simple name among ActivityThread's nested
                // classes, either ActivityRecord or ActivityClientRecord, and it is looked up
                // again for each entry.
                Class<?>[] declaredClasses = ActivityThreadClass.getDeclaredClasses();
                for (Class<?> declaredClass : declaredClasses) {
                    if (declaredClass.getSimpleName().equals("ActivityRecord") ||
                            declaredClass.getSimpleName().equals("ActivityClientRecord")) {
                        recordClass = declaredClass;
                        break;
                    }
                }

                final Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                boolean paused = (Boolean) pausedField.get(theEntryValue);

                final Field stoppedField = recordClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);
                boolean stopped = (Boolean) stoppedField.get(theEntryValue);

                // Only activities out of the foreground are finished. Any exception in this loop
                // ends it silently and leaves the remaining activities open.
                if (paused || stopped) {
                    final Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity theActivity = (Activity) activityField.get(theEntryValue);
                    Log.d("debug", "finish:" + theActivity.toString());
                    theActivity.finish();
                }
            }
        }
        catch (Exception e)
        {
        }
    }// closeActivities



    public static void restart(Context theActivity) {

        Log.d("debug", "restart");
        closeActivities();

        if (theActivity != null) {
            // The launch intent is the package's launcher entry; it is null when the package has
            // no launcher activity.
            Intent theIntent = theActivity.getPackageManager()
                    .getLaunchIntentForPackage(theActivity.getPackageName());

            // nVersion defaults to Honeycomb, so if reading SDK_INT throws, the new-task branch is
            // taken.
            int nVersion = Build.VERSION_CODES.HONEYCOMB;
            try {
                nVersion = android.os.Build.VERSION.SDK_INT;
            }
            catch (Exception e1) {
            }

            // From Honeycomb on, the launcher activity starts in a new, cleared task and this
            // process is killed, so the app comes back in a fresh process. Older versions call
            // restartPackage instead.
            if (nVersion >= Build.VERSION_CODES.HONEYCOMB) {
                theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                theActivity.startActivity(theIntent);
                Process.killProcess(Process.myPid());
            }
            else {
                ActivityManager am = (ActivityManager) theActivity.getSystemService(Context.ACTIVITY_SERVICE);
                am.restartPackage(theActivity.getPackageName());
            }

            Log.d("debug", "----------------reload-----------------");
        }// if (theActivity != null)

    }// restart


    public static void exitApp(Activity theContext) {
        try {
            Log.d("debug", "exitApp");

            // Exceptions are swallowed so that the process kill below still runs.
            closeActivities();

            theContext.finish();
        } catch (Exception e) {
        }

        // System.exit(0) is a second way out, in case execution continues past killProcess.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}

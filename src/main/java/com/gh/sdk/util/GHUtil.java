/*
 * Static helpers with no shared state apart from the two parallel network tables. They reach the
 * host app through broadcasts and the plug-in through reflection, and wrap Android and JDK calls
 * for files, network, configuration and bitmaps. The file helpers print their failures and return
 * null or nothing rather than throwing.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHPluginReflect;
import com.hy.sdk.HYSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GHUtil {

    /**
     * Local broadcast to CallbackReceiver. A null context falls back to the controller's current
     * one.
     */
    public static void sendCallbackData(Context context, int callbackCode, String callbackData) {
        if (context == null) {
            // GHControler's current context stands in when the caller has none; if that is null
            // too, the callback is logged and dropped.
            context = GHControler.getInstance().getCurrentContext();
        }
        if (context == null) {
            Log.e("GHSDK", "sendCallbackData: no context for code " + callbackCode);
            return;
        }
        // Code and data travel as extras of the SDK callback action; LocalBroadcastManager keeps
        // the broadcast inside this app's process.
        Intent intent = new Intent(HYSDK.SDK_CALLBACK_ACTION);
        intent.putExtra(HYSDK.SDK_CALLBACK_CODE, callbackCode);
        intent.putExtra(HYSDK.SDK_CALLBACK_DATA, callbackData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Hands the Firebase token to the app's FirebaseTokenReceiver and to the ad plug-in.
     */
    public static void sendFirebaseIdToken(Context context, String token) {
        Intent intent = new Intent(HYSDK.FIREBASE_TOKEN_ACTION);
        // Setting the package limits the system broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra(HYSDK.FIREBASE_TOKEN_VALUE, token);
        context.sendBroadcast(intent);
        // The token goes to the controller as well, whether or not any receiver got the broadcast.
        GHControler.getInstance().sendFirebaseToken(context, token);
    }

    public static String toExtraJson(Object obj) {
        // fastjson serialises the object through its getters and public fields into a JSON string.
        return JSON.toJSONString(obj);
    }

    /**
     * Lower-case hex MD5 of the file, null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) != -1) {
                md.update(buf, 0, read);
            }
            in.close();
            // MD5.toHex turns the 16-byte digest into its hex form.
            return MD5.toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "versionCode" (Integer) and "lastUpdateTime" (String, "0" when none) of an APK file.
     */
    public static Map<String, Object> loadPackageInfo(Context context, String apkPath) {
        Map<String, Object> map = new HashMap<String, Object>();
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // A path that is not a readable APK still yields both keys, with versionCode 0 and
        // lastUpdateTime "0".
        map.put("versionCode", info == null ? 0 : info.versionCode);
        map.put("lastUpdateTime", info == null ? "0" : String.valueOf(info.lastUpdateTime));
        return map;
    }

    /**
     * Parallel to GH_TYPES: the entry at index i maps to GH_TYPES[i], so both arrays must keep the
     * same length and order.
     */
    private static final int[] TELEPHONY_TYPES = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP};
    private static final int[] GH_TYPES = {GHConstants.NETWORK_TYPE_GPRS, GHConstants.NETWORK_TYPE_EDGE,
            GHConstants.NETWORK_TYPE_UMTS, GHConstants.NETWORK_TYPE_CDMA, GHConstants.NETWORK_TYPE_EVDO_0,
            GHConstants.NETWORK_TYPE_EVDO_A, GHConstants.NETWORK_TYPE_1xRTT, GHConstants.NETWORK_TYPE_HSDPA,
            GHConstants.NETWORK_TYPE_HSUPA, GHConstants.NETWORK_TYPE_HSPA, GHConstants.NETWORK_TYPE_IDEN,
            GHConstants.NETWORK_TYPE_EVDO_B, GHConstants.NETWORK_TYPE_LTE, GHConstants.NETWORK_TYPE_EHRPD,
            GHConstants.NETWORK_TYPE_HSPAP};

    /**
     * Wi-Fi 50; mobile the GHConstants code of its radio type (51 when not listed); no network 99.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, which means no default network, and one that is still connecting
        // both count as no network.
        if (info == null || !info.isConnected()) {
            return GHConstants.NETWORK_TYPE_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return GHConstants.EFUNFUN_TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Linear search on the subtype, e.g. NETWORK_TYPE_LTE sits at index 12 and returns
            // GH_TYPES[12]; a subtype not in the table, such as a newer radio, falls through to
            // the mobile code.
            for (int i = 0; i < TELEPHONY_TYPES.length; i++) {
                if (TELEPHONY_TYPES[i] == info.getSubtype()) {
                    return GH_TYPES[i];
                }
            }
            return GHConstants.EFUNFUN_TYPE_MOBILE;
        }
        // Other transports, such as Ethernet or Bluetooth, also report no network.
        return GHConstants.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * Terms page for the language: Chinese, Korean, else English.
     */
    public static String getServiceterms(String language) {
        // Prefix test on the lower-cased code, so "zh", "zh-TW" and "ZH_cn" all pick the TW page;
        // null or any other language gets English.
        if (language != null && language.toLowerCase().startsWith("zh")) {
            return GHConstants.SERVICE_TERMS_TW;
        } else if (language != null && language.toLowerCase().startsWith("ko")) {
            return GHConstants.SERVICE_TERMS_KR;
        }
        return GHConstants.SERVICE_TERMS_EN;
    }

    /**
     * True in landscape.
     */
    public static boolean isScreenChange(Context context) {
        // Portrait and undefined orientation both read as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Builds the plugin's LoginBindingView(Activity, String json, Handler) and lays it over the
     * activity; the view answers on the handler.
     */
    public static void loginBindingview(Activity activity, String json, Handler handler) {
        // Uses the current plug-in class loader, which is null until a load has succeeded; a null
        // or non-View result adds nothing to the activity.
        Object view = GHPluginReflect.loadClassCtor(GHPluginLoader.getInstance().getDexClassLoader(),
                GHConstants.GH_LOGIN_BINDING_VIEW, new Class[]{Activity.class, String.class, Handler.class},
                new Object[]{activity, json, handler});
        if (view instanceof View) {
            // addContentView stacks the view over the existing content and fills the window; it is
            // not removed here.
            activity.addContentView((View) view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Appends the text, with a time stamp, to fileName in the SDK's private directory.
     */
    public static void saveErrorLog(Context context, String fileName, String text) {
        try {
            // true opens the file in append mode, so entries build up across calls in GHFile's
            // directory.
            FileWriter writer = new FileWriter(new File(GHFile.getDir(context), fileName), true);
            // Each entry is a time stamp line in the device's default zone, then the text, each
            // ending in a newline.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n" + text + "\n");
            writer.close();
        } catch (Exception e) {
            // Write failures are only printed, and the entry is lost.
            e.printStackTrace();
        }
    }

    /**
     * Round crop of the centre square; null stays null.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The square side is the shorter edge, e.g. 200x120 gives 120.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // An opaque circle fills the square canvas first; SRC_IN then keeps bitmap pixels only
        // where that circle was drawn.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // These offsets centre the crop: for 200x120, left is 40 and top is 0, so source columns
        // 40 to 160 are used.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        // Source and destination rectangles are the same size, so the crop is drawn without
        // scaling.
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}

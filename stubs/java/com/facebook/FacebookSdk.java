/* Stand-in for the Facebook SDK's FacebookSdk (not this project's code): the app id comes from the manifest meta-data
   com.facebook.sdk.ApplicationId or setApplicationId; install publishing is printed instead of being sent. */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;

public final class FacebookSdk {
    private static String sApplicationId;

    public static synchronized void sdkInitialize(Context context) {
        if (sApplicationId == null) {
            try {
                Bundle meta = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                Object id = meta == null ? null : meta.get("com.facebook.sdk.ApplicationId");
                // A non-string id is skipped and a leading "fb" is kept, whereas the SDK throws on
                // an integer id and strips an "fb" prefix.
                if (id instanceof String) {
                    sApplicationId = (String) id;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        System.out.println("FacebookSdk.sdkInitialize applicationId=" + sApplicationId);
    }

    public static String getApplicationId() {
        return sApplicationId;
    }

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static void publishInstallAsync(Context context, String applicationId) {
        System.out.println("FacebookSdk.publishInstallAsync " + applicationId);
    }

    /** Base64 (URL-safe) SHA-1 of the app's first signing certificate, or null when there is none. */
    public static String getApplicationSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            return Base64.encodeToString(sha1, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}

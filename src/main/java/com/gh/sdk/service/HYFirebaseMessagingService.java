/*
 * Handles Firebase Cloud Messaging for the app. Each new non-null token goes to AppsFlyer
 * uninstall tracking, to GHUtil.sendFirebaseIdToken and to FirebaseTokenSharedPreferences.
 * Incoming messages are split by tag: those tagged "backend" become a local notification built by
 * sendNotification. sendNotification chooses the tap target, icons and title, then calls
 * notificationManagerHigher on Android O and later or notificationManagerLower below that. Any
 * other message is rebroadcast within the app's own package for game code to handle.
 */
package com.gh.sdk.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.gh.sdk.sp.FirebaseTokenSharedPreferences;
import com.gh.sdk.util.GHUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class HYFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag value that marks a push for a local notification; it is compared ignoring case in both
     * the data and notification paths.
     */
    public static final String PUSH_TAG = "backend";//後台推送的標籤

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // All three consumers receive the same token, and a null token is only logged.
        if (token != null) {
            System.out.println("onTokenRefreshToken:" + token);
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
            GHUtil.sendFirebaseIdToken(getApplicationContext(), token);
            FirebaseTokenSharedPreferences firebaseTokenSharedPreferences = new FirebaseTokenSharedPreferences(getApplicationContext());
            firebaseTokenSharedPreferences.setFirebaseToken(token);
        } else {
            System.out.println("FirebaseInstanceId is null");
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println("-----onMessageReceived-----");
        // Data values are strings, so the map is wrapped in a JSONObject for has and getString
        // lookups. A backend-tagged data message lacking title or body throws JSONException, which
        // is printed, and no notification is shown.
        if (remoteMessage.getData().size() > 0) {
            System.out.println("-----getData-----");
            JSONObject serviceFCMJSON = new JSONObject(remoteMessage.getData());
            try {
                if (serviceFCMJSON.has("tag") && serviceFCMJSON.getString("tag").equalsIgnoreCase(PUSH_TAG)) {
                    String title = serviceFCMJSON.getString("title");
                    String messageBody = serviceFCMJSON.getString("body");
                    sendNotification(title, messageBody);
                } else {
                    sendGameMessage(remoteMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This check runs independently of the data block, so a message carrying both parts can
        // produce two notifications, two broadcasts, or one of each.
        if (remoteMessage.getNotification() != null) {
            System.out.println("-----getNotification-----");
            if (remoteMessage.getNotification().getTag() != null && remoteMessage.getNotification().getTag().equalsIgnoreCase(PUSH_TAG)) {
                String title = remoteMessage.getNotification().getTitle();
                String body = remoteMessage.getNotification().getBody();
                // A missing title falls back to the app's name in sendNotification.
                sendNotification(title, body);
            } else {
                sendGameMessage(remoteMessage);
            }
        }
    }

    /**
     * setPackage limits delivery to receivers in this app. The whole RemoteMessage travels as a
     * Parcelable extra under "remoteMessage" with the custom action.
     */
    public void sendGameMessage(RemoteMessage remoteMessage) {
        Intent intent = new Intent();
        intent.setAction("com.hy.firebase.message.action");
        intent.setPackage(getPackageName());
        intent.putExtra("remoteMessage", remoteMessage);
        sendBroadcast(intent);
    }

    public void sendNotification(String title, String messageBody) {

        int icon;
        Bitmap largeIconBitmap = null;
        PendingIntent contentIntent = null;

        // Queries this package's launcher activities and makes the first one the tap target. It is
        // flagged single-top in a new task, so an instance already on top is reused.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(getPackageName());
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            String className = ri.activityInfo.name;
            Intent intent = new Intent();
            intent.setClassName(getApplicationContext(), className);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each notification gets its own request code, so its one-shot intent still opens the
            // app after another notification was tapped.
            contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        }
        // Looks the drawable up by name at runtime; getIdentifier returns 0 when the app has no
        // push_small_icon resource.
        icon = getResources().getIdentifier("push_small_icon", "drawable", getPackageName());

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Drawable appIcon = getPackageManager().getApplicationIcon(applicationInfo);
            // Only a BitmapDrawable icon gives a large icon; an adaptive icon leaves none.
            if (appIcon instanceof BitmapDrawable) {
                BitmapDrawable bmpDraw = (BitmapDrawable) appIcon;
                largeIconBitmap = bmpDraw.getBitmap();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty title counts as missing too, not only a null one.
        if (title == null || title.equals("")) {
            title = getApplicationInfo().loadLabel(getApplicationContext().getPackageManager()).toString();
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android O and later require a notification channel, and only the higher path creates
        // one; older versions use the compat builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManagerHigher(title, messageBody, icon, largeIconBitmap, defaultSoundUri, contentIntent);
        } else {
            notificationManagerLower(title, messageBody, icon, largeIconBitmap, defaultSoundUri, contentIntent);
        }
    }

    public void notificationManagerLower(String title, String messageBody, int icon, Bitmap largeIconBitmap, Uri defaultSoundUri, PendingIntent contentIntent) {
        System.out.println("-----notificationManagerLower----");
        // The package name is passed as the channel id, matching the channel that
        // notificationManagerHigher creates; the compat builder ignores it below Android O.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getPackageName())
                .setContentTitle(title)
                .setSmallIcon(icon)
                .setLargeIcon(GHUtil.toRoundBitmap(largeIconBitmap))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        if (contentIntent != null) {
            notificationBuilder.setContentIntent(contentIntent);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id for each notification means a new push does not replace earlier ones unless
        // two ids happen to collide.
        Random random = new Random();
        int notifyId = random.nextInt();
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    public void notificationManagerHigher(String title, String messageBody, int icon, Bitmap largeIconBitmap, Uri defaultSoundUri, PendingIntent contentIntent) {
        System.out.println("----notificationManagerHigher-----");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder = null;
        // The channel id is the package name and the user-visible channel name is "HY"; the
        // channel is created again for every notification sent on this path.
        String channelNotiId = getPackageName();
        String channelNotiName = "HY";
        try {
            // NotificationChannel is created through reflection
            Class clazzNotiChannel = Class.forName("android.app.NotificationChannel");
            Constructor constructor = clazzNotiChannel.getConstructor(String.class, CharSequence.class, int.class);
            Object channelObj = constructor.newInstance(channelNotiId, channelNotiName, NotificationManager.IMPORTANCE_DEFAULT);
            // Built with the Context-only constructor, so the channel id is applied afterwards by
            // reflection through setChannelId.
            notificationBuilder = new Notification.Builder(this);
            Method method = notificationBuilder.getClass().getMethod("setChannelId", String.class);
            method.invoke(notificationBuilder, channelNotiId);
            Method createNotificationChannel = notificationManager.getClass().getMethod("createNotificationChannel", clazzNotiChannel);
            createNotificationChannel.invoke(notificationManager, channelObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(icon)
                .setLargeIcon(GHUtil.toRoundBitmap(largeIconBitmap))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        if (contentIntent != null) {
            notificationBuilder.setContentIntent(contentIntent);
        }
        // Random id, as in notificationManagerLower, so successive pushes stack instead of
        // replacing each other.
        int notifyId = new Random().nextInt();
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    /**
     * Returns true when a running process whose name equals packageName has foreground importance.
     * Matching is by process name, so it finds the app's default process, whose name is the
     * package name.
     */
    public boolean isTopActivity(String packageName) {
        boolean isTop = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList.size() != 0) {
            for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
                System.out.println(" __process.processName:" + process.processName);
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName)) {
                    isTop = true;
                    break;
                }
            }
        }
        return isTop;
    }
}

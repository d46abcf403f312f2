/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not this project's code): a Service with the two
   hooks the app overrides; a host delivers a new token or a RemoteMessage by calling them. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hook: a message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Hook: the push token changed. */
    public void onNewToken(String token) {
    }
}

/* Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not this project's code): topic subscriptions are
   printed; there is no messaging server. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        System.out.println("FirebaseMessaging.subscribeToTopic " + topic);
        return new Task<Void>(null);
    }
}

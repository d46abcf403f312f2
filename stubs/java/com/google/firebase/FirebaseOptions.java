/* Stand-in for Firebase's FirebaseOptions (not this project's code): read from the google-services string resources;
   null when google_app_id is missing. */
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;

public final class FirebaseOptions {
    private final String applicationId;
    private final String gcmSenderId;

    private FirebaseOptions(String applicationId, String gcmSenderId) {
        this.applicationId = applicationId;
        this.gcmSenderId = gcmSenderId;
    }

    /**
     * Reads only two values, unlike Firebase, which also reads the API key, project id and more.
     */
    public static FirebaseOptions fromResource(Context context) {
        String applicationId = string(context, "google_app_id");
        return applicationId == null ? null : new FirebaseOptions(applicationId, string(context, "gcm_defaultSenderId"));
    }

    private static String string(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : res.getString(id);
    }

    @Override
    public String toString() {
        return "applicationId=" + applicationId + " gcmSenderId=" + gcmSenderId;
    }
}

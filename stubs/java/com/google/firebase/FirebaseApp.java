/* Stand-in for Firebase's FirebaseApp (not this project's code): keeps the apps initialized in this process. */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> sApps = new ArrayList<>();

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(sApps);
    }

    /**
     * Adds a second default app too; Firebase would throw IllegalStateException.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp();
        sApps.add(app);
        System.out.println("FirebaseApp.initializeApp " + options);
        return app;
    }
}

// Stand-in for Firebase core (Firebase servers can't be had here): holds the application context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    // Called by FirebaseInitProvider before Application.onCreate; a new application replaces the old one.
    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialised: FirebaseInitProvider has not run");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}

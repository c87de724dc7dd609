// Stand-in for Firebase core (Firebase servers can't be had here): the application context for the other Firebase
// stand-ins. Firebase learns it from a content provider at start; this stand-in asks the running process for it.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}

// Stand-in for Firebase Cloud Messaging (the push server can't be had here): records a received notification by logging it.
package com.google.firebase.messaging;

import android.content.Intent;
import android.util.Log;

public class MessagingAnalytics {

    public static void logNotificationReceived(Intent intent) {
        Log.i("FirebaseMessaging", "Notification received: " + intent.getExtras());
    }
}

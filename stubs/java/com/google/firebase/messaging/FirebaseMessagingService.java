// Stand-in for Firebase Cloud Messaging (the push server can't be had here): a Service that hands each start intent to handleIntent; the send callbacks record what they get by logging it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Subclasses route the intent to the callbacks below.
    public void handleIntent(Intent intent) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String messageId) {
        Log.d("FirebaseMessaging", "Message sent: " + messageId);
    }

    public void onSendError(String messageId, Exception exception) {
        Log.d("FirebaseMessaging", "Send error " + messageId + ": " + exception.getMessage());
    }

    public void onNewToken(String token) {
    }
}

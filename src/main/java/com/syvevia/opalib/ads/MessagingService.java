/*
 * Firebase messaging service that logs token and deletion events. It forwards each received
 * message's intent to the main activity so that activity can act on the payload.
 * queryFirebaseToken fetches the current registration token asynchronously and only logs it.
 */
package com.syvevia.opalib.ads;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvevia.opalib.activity.OpalibActivity;

public class MessagingService extends FirebaseMessagingService {


    /**
     * Returns at once. The token or the failure is only logged once the task completes, and is not
     * stored.
     */
    public static void queryFirebaseToken(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("OPMS", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    String token = task.getResult();

                    Log.d("OPMS", "Token received: " + token);
                });
    }

    private static void logTaskComplete(Task task) {
        Log.d("AdsManager", "onComplete() called with: " + "task = [" + task + "]");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d("OPMS", "Message received!");
        Intent intent = remoteMessage.toIntent();
        // Forwards only when the main activity exists and the intent carries extras or data. The
        // second argument passed to checkIntent is false.
        if( OpalibActivity.mainActivity != null && intent != null
                && (intent.getExtras() != null || intent.getData() != null) )
            OpalibActivity.mainActivity.checkIntent(remoteMessage.toIntent(), false);
    }

    @Override
    public void onDeletedMessages() {
        Log.d("OPMS", "Deleted messages: ");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // A refreshed token is only logged here, not sent anywhere.
        Log.d("OPMS", "Refreshed token: " + token);
    }

}

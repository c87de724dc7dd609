/*
 * Intercepts Firebase Cloud Messaging intents before the parent service handles them. It routes
 * each one by its action, and then by its "message_type" extra, to the matching parent callback.
 * For ordinary data messages it logs receipt and wraps the extras in a RemoteMessage. When no app
 * activity is running, or the app is in the background, it also posts a system notification
 * itself. It then passes the message to onMessageReceived. The notification's target activity
 * comes either from the live main activity or from a string resource. Subclasses choose the
 * notification type through getNotificationType.
 */
package com.syvevia.opalib.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.MessagingAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.crashanalytics.CrashAnalytics;
import com.syvevia.opalib.helpers.ActivityHelper;
import com.syvevia.opalib.notifications.NotificationHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.syvevia.opalib.R;

public abstract class CustomMessageService extends MessagingService {

    /**
     * Used both to create the notification channel and to post on it, so each notification goes to
     * the channel created just before it.
     */
    final String CHANEL_ID = "FB_NOTIFICATION";

    public CustomMessageService(){
        super();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void handleIntent(@NonNull Intent intent) {
        String action = intent.getAction();
        // Only the two receive actions carry messages. The new-token action forwards its "token"
        // extra, and any other action is only logged.
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(action) && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(action)) {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
                super.onNewToken(intent.getStringExtra("token"));
            }  else {
                Log.d("FirebaseMessaging", "Unknown intent action: " + action);
            }

        } else {
            handleMessage(intent);
        }
    }

    @SuppressLint("RestrictedApi")
    private void handleMessage(Intent intent) {
        // -1 survives only for an unrecognised "message_type" and ends in the warning branch. A
        // missing extra counts as "gcm", so a plain push is dispatched as a data message;
        // "send_event", for example, maps to 2 and reports the message id as sent.
        int type = -1;
        String messageType = intent.getStringExtra("message_type");
        if (messageType == null) {
            messageType = "gcm";
        }
        switch (messageType) {
            case "deleted_messages":
                type = 1;
                break;
            case "gcm":
                type = 0;
                break;
            case "send_error":
                type = 3;
                break;
            case "send_event":
                type = 2;
                break;
        }
        switch (type) {
            case 0:
                MessagingAnalytics.logNotificationReceived(intent);
                dispatchMessage(intent);
                return;
            case 1:
                super.onDeletedMessages();
                return;
            case 2:
                super.onMessageSent(intent.getStringExtra("google.message_id"));
                return;
            case 3:
                // The error text is wrapped in an Exception. The id comes from getMessageId, which
                // can fall back to the second key.
                super.onSendError(getMessageId(intent), new Exception(intent.getStringExtra("error")));
                return;
            default:
                Log.w("FirebaseMessaging", "Received message with unknown type: " + messageType);
                return;
        }
    }

    /**
     * Prefers "google.message_id" and falls back to "message_id". The result is null when neither
     * extra is present.
     */
    private String getMessageId(Intent intent) {
        String messageId = intent.getStringExtra("google.message_id");
        return messageId != null ? messageId : intent.getStringExtra("message_id");
    }

    @SuppressLint("RestrictedApi")
    private void dispatchMessage(Intent intent) {
        // An intent without extras still yields a RemoteMessage, built from an empty bundle.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // The wake-lock marker is stripped so it is not carried into the message data.
        extras.remove("androidx.content.wakelockid");
        RemoteMessage remoteMessage = new RemoteMessage(extras);

        // Show the notification ourselves when the app is not running in the foreground
        if( !ActivityHelper.isActivityRunning() || ActivityHelper.isInBackground() )
            displayNotification(remoteMessage);

        // Runs whether or not a notification was shown above.
        onMessageReceived(remoteMessage);
    }

    private void displayNotification(@NonNull RemoteMessage msg) {
        String targetActivityName;
        Intent targetIntent;
        Context ctx;

        // With a live main activity, the notification reopens that activity's class with an empty
        // intent. Otherwise the class name comes from a resource, and the message's own intent is
        // reused so the payload travels as extras.
        if( OpalibActivity.mainActivity != null ) {
            // Context
            ctx = Cocos2dxActivity.getContext();

            // Target Activity
            targetActivityName = OpalibActivity.mainActivity.getClass().getName();

            // Target Intent
            targetIntent = new Intent();
        }
        else {
            targetActivityName = getResources().getString(R.string.op_push_notification_target_activity);
            targetIntent = msg.toIntent();
            ctx = this;
        }

        // With no context or no target class name, nothing is shown and the method returns
        // quietly.
        if( ctx == null || targetActivityName == null || targetActivityName.isEmpty() )
            return;

        // setFlags replaces every flag already on the intent, including any copied from
        // msg.toIntent().
        targetIntent.setClassName(ctx, targetActivityName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String notificationType  = getNotificationType(ctx);

        //Creating notification chanel
        NotificationHelper.createNotificationChanels(ctx, CHANEL_ID, "OP_Local_Notification");

        // A data-only message has no notification part, so getNotification() returns null and the
        // resulting exception lands in the catch below. A null or empty type becomes "DEFAULT",
        // and every push uses the fixed id 1001.
        try {
            NotificationHelper.displayNotification(
                    ctx,
                    notificationType == null || notificationType.isEmpty()
                            ? "DEFAULT"
                            : notificationType,
                    targetIntent,
                    CHANEL_ID,
                    1001,
                    msg.getNotification().getTitle(),
                    msg.getNotification().getBody()
            );
        }
        catch (Exception e){
                CrashAnalytics.recordException("LocalNotification - Error when creating the notification. Info: " + e.getMessage());
                Log.e("LocalNotification", "Error when creating the notification. Info: " + e.getMessage());
        }
    }

    /**
     * Called on each displayed notification. Returning null or an empty string selects "DEFAULT".
     */
    protected abstract String getNotificationType(Context context);
}

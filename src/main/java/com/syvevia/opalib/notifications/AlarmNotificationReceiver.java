/*
 * Handles each fired alarm. When the app's activity is not running, or is in the background, it
 * posts the notification described by the intent's extras and sends an analytics event. In every
 * case it then removes the alarm from the schedule unless the alarm is marked to repeat.
 */
package com.syvevia.opalib.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvevia.opalib.analytics.AnalyticsEvent;
import com.syvevia.opalib.helpers.ActivityHelper;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    public AlarmNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String notificationName = intent.getStringExtra("op_notification_name");
        final boolean shouldRepeat = intent.getBooleanExtra("op_repeat", false);

        // No notification is shown while the activity is in the foreground, but control still
        // reaches the unscheduling below.
        if (!ActivityHelper.isActivityRunning() || ActivityHelper.isInBackground()) {

            String activityName = intent.getStringExtra("op_activity");
            String notificationType = intent.getStringExtra("op_notification_type");
            String title = intent.getStringExtra("op_title");
            String message = intent.getStringExtra("op_message");
            // One channel per notification name; for example, the name "daily" gives the channel
            // "daily_01".
            String channelId = notificationName + "_01";
            // Falls back to id 1 when the extra is absent, and notifications posted with the same
            // id replace one another.
            int notificationId = intent.getIntExtra("op_notification_id", 1);

            Intent resultIntent = new Intent();
            // Tapping reopens the activity that scheduled the alarm; NEW_TASK is needed to start
            // an activity from a non-activity context, and the local_push extra marks that kind of
            // launch.
            resultIntent.setClassName(context, activityName);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("local_push", true);

            NotificationHelper.createNotificationChanels(context, channelId, "OP_Local_Notification");
            try {
                NotificationHelper.displayNotification(
                        context, notificationType, resultIntent, channelId, notificationId, title, message);

                AnalyticsEvent event = new AnalyticsEvent("op_local_push_received");
                event.send();

            } catch (Exception exc) {
                // A failure, such as a missing asset image, is only logged; the analytics event is
                // then not sent, but the unscheduling below still runs.
                Log.e("LocalNotification", "Error when creating the notification. Info: " + exc.getMessage());
            }
        }

        if (!shouldRepeat) {
            AlarmNotificationManager.unscheduleNotification(context, notificationName);
        }
    }
}

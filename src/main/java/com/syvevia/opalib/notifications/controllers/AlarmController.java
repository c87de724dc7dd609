package com.syvevia.opalib.notifications.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.syvevia.opalib.notifications.AlarmNotificationReceiver;
import com.syvevia.opalib.notifications.NotificationConstants;
import com.syvevia.opalib.notifications.repository.AlarmRepository;

import java.util.Calendar;
import java.util.List;

/**
 * An Alarm Controller is a class that the consumer uses to modify/add/delete/update alarms.
 */
public class AlarmController {
    /**
     * Every instance uses the same context for the repository and for all alarm and pending intent
     * calls.
     */
    private Context context;
    private AlarmRepository alarmRepository;

    /**
     * Creates a controller backed by the alarm repository of the given context.
     */
    public AlarmController(@NonNull Context context) {
        this.context = context;
        // The repository is null when the stored file cannot be read or parsed. Each accessor
        // below then returns null or false instead of throwing.
        alarmRepository = AlarmRepository.create(context);
    }

    /**
     * Gets all registered alarms
     */
    public List<Bundle> getAllAlarms() {
        if(alarmRepository == null) {
            return null;
        }
        return alarmRepository.getAllAlarms();
    }

    /**
     * Gets a single alarm given a name.
     */
    public Bundle getAlarm(@NonNull String alarmName) {
        if(alarmRepository == null) {
            return null;
        }
        return alarmRepository.getAlarm(alarmName);
    }

    /**
     * Insert and/or updates an alarm given a bundle.
     */
    public boolean insertOrUpdate(@NonNull Bundle bundle) {
        if(alarmRepository == null) {
            return false;
        }
        // The stored entry is keyed by op_notification_name, so a bundle without it cannot match
        // an existing entry.
        return alarmRepository.insertOrUpdate(bundle.getString("op_notification_name"), bundle);
    }

    /**
     * Delete an alarm that corresponds to the name that was passed.
     */
    public boolean delete(@NonNull String alarmName) {
        if(alarmRepository == null) {
            return false;
        }
        return alarmRepository.delete(alarmName);
    }

    /**
     * Checks if the given intent is active.
     */
    private boolean isAlarmActive(@NonNull Context context, @NonNull Intent intent) {
        // FLAG_IMMUTABLE exists only from API 23, so older versions ask with FLAG_NO_CREATE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_NO_CREATE returns null instead of creating, so the result only tells whether a
            // matching broadcast already exists. Request code 0 matches getPendingIntent.
            int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
            return pendingIntent != null;
        }
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Cancels the given intent if active.
     */
    private boolean cancelAlarm(@NonNull Context context, @NonNull Intent intent) {
        if(isAlarmActive(context, intent)){
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // PendingIntent matching ignores extras, so a bare intent with the same action and
            // receiver cancels the scheduled one that carries extras.
            manager.cancel(getPendingIntent(context, intent));
            return true;
        }
        return false;
    }

    /**
     * Creates a new intent given a bundle and a context.
     */
    private Intent newIntent(@NonNull Context context, @NonNull Bundle bundle)
    {
        // Prepare the intent
        Intent intent = getLocalNotificationIntent(context, bundle.getString("op_action"));
        intent.setAction(bundle.getString("op_action"));
        intent.putExtra("op_notification_type", bundle.getString("op_notification_type"));
        intent.putExtra("op_activity", bundle.getString("op_activity"));
        // The id is read from the bundle, so it must already be filled in, as insert does, before
        // the intent is built.
        intent.putExtra("op_notification_id", bundle.getInt("op_notification_id"));
        intent.putExtra("op_notification_name", bundle.getString("op_notification_name"));
        intent.putExtra("op_title", bundle.getString("op_title"));
        intent.putExtra("op_message", bundle.getString("op_message"));
        intent.putExtra("op_repeat", bundle.getBoolean("op_repeat"));
        return intent;
    }

    /**
     * Create a new intent while passing a different action.
     */
    private Intent getLocalNotificationIntent(@NonNull Context context, @NonNull String customAction)
    {
        Intent intent = new Intent(customAction);
        // The action plus this explicit receiver class is what identifies the alarm to the system.
        // Two alarms with the same op_action share one pending intent.
        intent.setClass(context, AlarmNotificationReceiver.class);
        return intent;
    }

    /**
     * hours and minutes set a time of day when both are non-negative. Otherwise the first fire is
     * now plus the repeat interval.
     */
    private void scheduleAlarm(@NonNull Context context, @NonNull Intent intent, int hours, int minutes, int repeatInMilliseconds)
    {
        // Prepare the pending intent
        PendingIntent pendingIntent = getPendingIntent(context, intent);

        // Reset the alarm time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A negative interval is treated as 0.
        repeatInMilliseconds = repeatInMilliseconds < 0 ? 0 : repeatInMilliseconds;
        if(hours >= 0 && minutes >= 0){
            // Minutes since midnight, then milliseconds. For example, 14:30 gives 870 minutes,
            // then 52,200,000 ms.
            int currentHoursInMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60;
            int currentMinutesOfDay = calendar.get(Calendar.MINUTE) + currentHoursInMinutes;
            int currentTimeMillis = currentMinutesOfDay * 60 * 1000;
            int hoursInMinutes = hours * 60;
            int minutesOfDay = minutes + hoursInMinutes;
            int timeMillis = minutesOfDay * 60 * 1000;
            // Seconds and milliseconds keep their current values; only hour and minute are
            // replaced.
            calendar.set(Calendar.HOUR_OF_DAY, hours);
            // Reset minutes
            calendar.set(Calendar.MINUTE, minutes);
            // A time equal to now counts as already passed and is shifted forward.
            if(timeMillis <= currentTimeMillis) {
                calendar.add(Calendar.MILLISECOND, NotificationConstants.HOURS_IN_DAY_IN_MILLISECONDS);
            }
        } else {
            // With an interval of 0 the first fire is the current time.
            calendar.add(Calendar.MILLISECOND, repeatInMilliseconds);
        }
        // Setup the alarm manager
        AlarmManager alarmManager = getAlarmManager(context);
        // Schedule with repeating time
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                repeatInMilliseconds,
                pendingIntent);
    }

    private PendingIntent getPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_UPDATE_CURRENT keeps an existing matching pending intent but replaces its
            // extras with this intent's. FLAG_IMMUTABLE exists only from API 23.
            return PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private AlarmManager getAlarmManager(@NonNull Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Inserts or updates the the notification bundle in the json file and registers the alarm.
     * @param bundle Includes the following information:
     *               op_notification_type,
     *               op_activity,
     *               op_notification_id,
     *               op_notification_name,
     *               op_title,
     *               op_message,
     *               op_hours,
     *               op_minutes,
     *               op_time_repeat,
     *               op_action,
     *               op_repeat.
     */
    public void registerAndSaveNotification(@NonNull Bundle bundle) {
        // Saving must come first. Insert, or the update of a stored alarm, writes op_notification_id
        // into this same bundle, and registerNotification then reads it.
        insertOrUpdate(bundle);
        registerNotification(bundle);
    }

    /**
     * Cancels any previous alarm for the notification and schedules it in the system alarm manager.
     * @param bundle Includes the following information:
     *                op_notification_type,
     *                op_activity,
     *                op_notification_id,
     *                op_notification_name,
     *                op_title,
     *                op_message,
     *                op_hours,
     *                op_minutes,
     *                op_time_repeat,
     *                op_action,
     *                op_repeat.
     */
    public void registerNotification(@NonNull Bundle bundle) {
        // Get the time of day
        int hours = bundle.getInt("op_hours");
        int minutes = bundle.getInt("op_minutes");

        // Get the time repeat in milliseconds
        int timeRepeatInMillis = bundle.getInt("op_time_repeat");

        // Prepare and cancel/schedule
        cancelAlarm(context, getLocalNotificationIntent(context, bundle.getString("op_action")));
        // Cancelling before scheduling leaves at most one system alarm per action.
        scheduleAlarm(context, newIntent(context, bundle), hours, minutes, timeRepeatInMillis);
    }

    /**
     * Cancel an alarm given a name (key) for that alarm.
     */
    public boolean removeNotification(@NonNull String key) {
        Bundle alarm = getAlarm(key);
        if(alarm != null) {
            delete(key);
        }
        // The system alarm is identified by the stored op_action, as registerNotification built
        // it; without a stored alarm the key is used as the action.
        Intent intent = getLocalNotificationIntent(context, alarm != null ? alarm.getString("op_action") : key);
        return cancelAlarm(context, intent);
    }

    /**
     * This methods restarts all the saved alarms in the applications. (This needs to happen after
     * an application restarts.)
     */
    public void restartAllAlarms() {
        List<Bundle> allAlarms = getAllAlarms();
        if(allAlarms == null || allAlarms.isEmpty()) {
            return;
        }
        for(Bundle bundle : allAlarms){
            // Stored bundles whose op_hours was negative when saved now hold the hour and minute
            // from save time. After a restart they fire at that time of day.
            registerNotification(bundle);
        }
    }
}

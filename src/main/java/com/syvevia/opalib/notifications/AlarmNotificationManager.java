/*
 * Schedules, cancels and restarts local alarm notifications, handing storage and alarm
 * registration to an AlarmController. scheduleNotification checks its text fields, packs them with
 * the timing values into a Bundle under op_ keys, and passes the Bundle to the controller. The
 * usual controller lives in a lazily created singleton built from the Cocos2dx activity context.
 * The Context overloads can instead build a controller from a given context, so they work without
 * that activity, for example from a broadcast receiver.
 */
package com.syvevia.opalib.notifications;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.notifications.controllers.AlarmController;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AlarmNotificationManager {
    /**
     * Created by getInstance on first use; the Context overload of unscheduleNotification reads
     * this field directly, so that call never creates the singleton.
     */
    static AlarmNotificationManager INSTANCE;
    AlarmController alarmController;

    private AlarmNotificationManager(@NonNull AlarmController controller) {
        alarmController = controller;
    }

    public static AlarmNotificationManager getInstance(){
        if(INSTANCE == null){
            INSTANCE = new AlarmNotificationManager(new AlarmController(Cocos2dxActivity.getContext()));
        }

        return INSTANCE;
    }

    public AlarmController getAlarmController(){
        return alarmController;
    }

    /**
     * Clears every notification this app has posted, exactly as closeAllNotifications does.
     */
    public static void setup(){
        NotificationHelper.cancelAllNotifications(Cocos2dxActivity.getContext());
    }

    public static void closeAllNotifications(){
        NotificationHelper.cancelAllNotifications(Cocos2dxActivity.getContext());
    }

    public static boolean scheduleNotification(
        String notificationType,
        String notificationName,
        String title,
        String message,
        int hour,
        int minutes,
        int timeToRepeat,
        boolean shouldRepeat) {

        // The running activity's class name is stored so that the receiver can reopen that same
        // activity when the notification is tapped.
        final String activityName = OpalibActivity.mainActivity.getClass().getName();
        AlarmController alarmController = getInstance().getAlarmController();
        if(alarmController == null) return false;
        // Rejects the request when the activity name, notification name, title or message is null
        // or empty; the type and the timing values are not checked here.
        if(!canContinueProcess(activityName, title, message, notificationName)) return false;

        Bundle bundle = packingData(
                notificationType,
                activityName, 
                title,
                message,
                notificationName,
                hour,
                minutes,
                timeToRepeat,
                shouldRepeat);

        // Returns true once the Bundle is handed over; the controller's own outcome is not
        // reported.
        alarmController.registerAndSaveNotification(bundle);
        return true;
    }

    public static boolean unscheduleNotification(String notificationName){
        AlarmController alarmController = getInstance().getAlarmController();
        if(alarmController != null)
            return alarmController.removeNotification(notificationName);
        else
            return false;
    }

    /**
     * Removes through the manager's own controller where the manager already exists in this
     * process, so its copy of the alarms stays current; only without one does it build its own
     * controller, so it also works without an activity, for example from the broadcast receiver.
     */
    public static boolean unscheduleNotification(Context context, String notificationName) {
        AlarmController controller = INSTANCE != null ? INSTANCE.getAlarmController() : new AlarmController(context);
        return controller.removeNotification(notificationName);
    }

    public static void restartAllAlarms(){
        getInstance().getAlarmController().restartAllAlarms();
    }

    public static void restartAllAlarms(@NonNull Context context){
        // Always builds a new controller from the given context, even when the singleton exists,
        // so it needs only a Context and not the Cocos2dx activity.
        new AlarmController(context).restartAllAlarms();
    }

    /**
     * True when any argument is null; a call with no arguments returns false.
     */
    private static boolean checkIfNullObjects(Object ... objects) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) return true;
        }
        return false;
    }

    private static boolean canContinueProcess(String activityName, String title, String message, String notificationName) {
        // Null is checked first so that the isEmpty calls below cannot throw; an empty string, for
        // example a title of "", also blocks scheduling.
        if (checkIfNullObjects(activityName, notificationName, title, message)) return false;

        return !(activityName.isEmpty()
                || notificationName.isEmpty()
                || title.isEmpty()
                || message.isEmpty());
    }

    private static Bundle packingData(
        String notificationType,
        String activityName,
        String title,
        String message,
        String notificationName,
        int hour,
        int minutes,
        int timeToRepeat,
        boolean shouldRepeat) {

        Bundle extras = new Bundle();

        // Keys read back by AlarmNotificationReceiver, such as op_title, op_message, op_activity
        // and op_repeat, must match its lookups exactly.
        extras.putString("op_notification_type", notificationType);
        extras.putString("op_filter", "OP_LOCAL_NOTIFICATION");
        // The notification name doubles as the action string, so each named notification has its
        // own action.
        extras.putString("op_action", notificationName);
        extras.putString("op_activity", activityName);
        extras.putString("op_notification_name", notificationName);
        extras.putString("op_title", title);
        extras.putString("op_message", message);
        extras.putInt("op_hours", hour);
        extras.putInt("op_minutes", minutes);
        extras.putInt("op_time_repeat", timeToRepeat);
        extras.putBoolean("op_repeat", shouldRepeat);

        return extras;
    }


}

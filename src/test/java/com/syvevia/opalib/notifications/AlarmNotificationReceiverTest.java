/*
 * Robolectric tests of AlarmNotificationReceiver that schedule an alarm through
 * AlarmNotificationManager, take the intent saved in the shadow AlarmManager's first scheduled
 * alarm, and call onReceive directly with the process set to a chosen importance. They check the
 * posted notification (channel, icon, an immutable content intent that opens AppActivity with
 * local_push set), the analytics event seen in the log, and whether the alarm is still scheduled.
 * start() runs before each test and builds the activity the receiver's behaviour depends on.
 */
package com.syvevia.opalib.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.notifications.repository.AlarmRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.syvevia.opalib.R;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationReceiverTest {
    Context app = RuntimeEnvironment.getApplication();
    AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ActivityController<AppActivity> activity;

    @Before
    public void start() {
        // Clearing the singleton makes each test build its manager anew instead of reusing one
        // left by an earlier test.
        AlarmNotificationManager.INSTANCE = null;
        // The controller is kept so a test can destroy the activity later, as the foreground test
        // does.
        activity = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Hands the receiver the intent of a scheduled alarm, with the process at that importance. */
    void fire(String type, boolean repeat, int importance) {
        AlarmNotificationManager.scheduleNotification(type, "a", "T", "M", 9, 0, 0, repeat);
        receive(importance);
    }

    void receive(int importance) {
        RunningAppProcessInfo process = new RunningAppProcessInfo();
        process.importance = importance;
        // The process list is replaced by this single entry, so the given importance is the only
        // one ActivityManager reports.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Takes the first scheduled alarm, so at least one must be scheduled; with none, get(0)
        // throws IndexOutOfBoundsException.
        Intent intent = shadowOf(shadowOf(alarmManager).getScheduledAlarms().get(0).operation).getSavedIntent();
        new AlarmNotificationReceiver().onReceive(app, intent);
    }

    int alarms() {
        return shadowOf(alarmManager).getScheduledAlarms().size();
    }

    static boolean eventSent() {
        // The analytics event is seen only as a log line under the FirebaseAnalytics tag that
        // starts with the event name.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("Event: op_local_push_received"));
    }

    @Test
    public void inTheBackgroundPostsTheDefaultNotificationAndRemovesAOneShotAlarm() {
        fire("DEFAULT", false, RunningAppProcessInfo.IMPORTANCE_CACHED);

        // The notification is looked up by id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("a_01", notification.getChannelId());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("local_push", false));
        assertTrue(eventSent());
        // A one-shot alarm is removed once it fires, so none is left scheduled.
        assertEquals(0, alarms());
    }

    @Test
    public void aFiredOneShotAlarmStaysGoneWhenTheGameSchedulesAgain() {
        fire("DEFAULT", false, RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Scheduling "b" after "a" fired must not bring "a" back into the stored alarms.
        AlarmNotificationManager.scheduleNotification("DEFAULT", "b", "T", "M", 18, 0, 0, true);
        AlarmRepository stored = AlarmRepository.create(app);
        assertNull(stored.getAlarm("a"));
        assertNotNull(stored.getAlarm("b"));
    }

    @Test
    public void anotherTypeFillsTheCustomLayoutsAndARepeatingAlarmStays() {
        fire("CUSTOM", true, RunningAppProcessInfo.IMPORTANCE_CACHED);

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        // The expanded view is inflated with the application context so its TextViews can be read.
        View view = notification.bigContentView.apply(app, null);
        assertEquals("T", ((TextView) view.findViewById(R.id.op_expanded_notification_title)).getText());
        assertEquals("M", ((TextView) view.findViewById(R.id.op_expanded_notification_message)).getText());
        // The repeating alarm stays scheduled after firing, so one alarm remains.
        assertEquals(1, alarms());
    }

    @Test
    public void inTheForegroundPostsNothingButStillRemovesAOneShotAlarm() {
        fire("DEFAULT", false, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(eventSent());
        assertEquals(0, alarms());

        // With "a" scheduled again and the activity destroyed, the same foreground importance now
        // posts a notification, so a foreground process alone does not suppress it.
        AlarmNotificationManager.scheduleNotification("DEFAULT", "a", "T", "M", 9, 0, 0, false);
        activity.destroy(); // the process stays in the foreground, but the game is not running
        receive(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertEquals(1, shadowOf(notifications).size());
    }
}

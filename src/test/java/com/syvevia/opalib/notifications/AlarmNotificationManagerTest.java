/*
 * Checks the scheduling of local notifications. Each name is stored once in alarms.json in the
 * files directory and registered as a repeating RTC_WAKEUP alarm whose intent targets
 * AlarmNotificationReceiver. Unscheduling removes both the entry and the alarm. The tests also
 * cover times of day, rejected texts, the controller and repository underneath, re-registering
 * stored alarms after a restart, and cancelling posted notifications. Alarms and notifications are
 * read back through the AlarmManager and NotificationManager shadows.
 */
package com.syvevia.opalib.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.notifications.controllers.AlarmController;
import com.syvevia.opalib.notifications.repository.AlarmRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationManagerTest {
    /**
     * These fields are set for each test instance from the application, giving every test the
     * alarm manager and the alarms.json path.
     */
    Context app = RuntimeEnvironment.getApplication();
    AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    File file = new File(app.getFilesDir(), "alarms.json");

    @Before
    public void start() {
        AlarmNotificationManager.INSTANCE = null; // else it keeps an earlier test's activity and file
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Schedules with type DEFAULT, message "M", a 60000 ms repeat and repeating on. An hour of -1
     * fires one interval from now, while 0 or more fires at that time of day.
     */
    static boolean schedule(String name, String title, int hour, int minutes) {
        return AlarmNotificationManager.scheduleNotification("DEFAULT", name, title, "M", hour, minutes, 60000, true);
    }

    /**
     * Parses the whole stored file: with one entry "alarms" holds a single object, and with more
     * it holds an array.
     */
    JSONObject stored() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath())));
    }

    List<ScheduledAlarm> alarms() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    /**
     * The alarm's PendingIntent shadow gives back the intent the PendingIntent was made from.
     */
    static Intent intent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void scheduleStoresEachNameOnceAndRegistersItsRepeatingAlarm() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(schedule("a", "T", -1, 0));
        assertEquals("a", stored().getJSONObject("alarms").getString("op_notification_name"));
        schedule("b", "T", -1, 0);
        // Scheduling "a" again updates its entry in place. Two entries remain, "a" keeps position
        // 0 with the new title, count_ids stays 2, ids start at 1 and "b" has 2.
        schedule("a", "New", -1, 0);

        JSONArray entries = stored().getJSONArray("alarms");
        assertEquals(2, stored().getInt("count_ids"));
        assertEquals("New", entries.getJSONObject(0).getString("op_title"));
        assertEquals(2, entries.getJSONObject(1).getInt("op_notification_id"));
        assertEquals(2, alarms().size());
        // Alarms are told apart by their intent's action, which is the notification name.
        ScheduledAlarm alarm = alarms().stream().filter(a -> intent(a).getAction().equals("a")).findFirst().get();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(60000, alarm.interval);
        // With hour -1 the first trigger is one interval, 60000 ms, after now, with 1000 ms
        // allowed for the time the call takes.
        assertEquals(now + 60000, alarm.triggerAtTime, 1000);
        assertEquals(AlarmNotificationReceiver.class.getName(), intent(alarm).getComponent().getClassName());
        assertEquals(1, intent(alarm).getIntExtra("op_notification_id", 0));
    }

    @Test
    public void aTimeOfDayFiresAtItsNextOccurrence() {
        for (int[] time : new int[][] {{0, 0}, {23, 59}}) { // passed today, still to come
            // Both passes use the name "t", so the second replaces the first and alarms().get(0)
            // is the current alarm. Each must fire at its hour and minute, in the future and at
            // most one day ahead.
            schedule("t", "T", time[0], time[1]);
            Calendar fire = Calendar.getInstance();
            fire.setTimeInMillis(alarms().get(0).triggerAtTime);
            assertEquals(time[0], fire.get(Calendar.HOUR_OF_DAY));
            assertEquals(time[1], fire.get(Calendar.MINUTE));
            long ahead = fire.getTimeInMillis() - System.currentTimeMillis();
            assertTrue(ahead > 0 && ahead <= NotificationConstants.HOURS_IN_DAY_IN_MILLISECONDS);
        }
    }

    @Test
    public void emptyOrMissingTextsScheduleNothing() {
        // An empty name or a null title returns false, and no file is written.
        assertFalse(schedule("", "T", 9, 0));
        assertFalse(schedule("a", null, 9, 0));
        assertFalse(file.exists());
    }

    @Test
    public void unscheduleRemovesTheEntryAndCancelsItsAlarm() throws Exception {
        schedule("a", "T", 9, 0);
        schedule("b", "T", 9, 0);
        assertTrue(AlarmNotificationManager.unscheduleNotification("a"));
        // Unscheduling "a" leaves "b" as the only entry and the only alarm.
        assertEquals("b", stored().getJSONArray("alarms").getJSONObject(0).getString("op_notification_name"));
        assertEquals("b", intent(alarms().get(0)).getAction());
        assertTrue(AlarmNotificationManager.unscheduleNotification("b"));
        // Once the last entry is gone, the stored object has no keys left, not even count_ids.
        assertEquals(0, stored().length());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void removingAnAlarmCancelsItByItsStoredAction() {
        // Builds by hand the bundle the controller stores, with op_action "a.action" differing
        // from the name "a". The empty alarm list shows that removal cancelled the alarm
        // registered under the stored action.
        Bundle bundle = new Bundle();
        for (String key : new String[] {"op_notification_type", "op_activity", "op_notification_name", "op_title", "op_message"})
            bundle.putString(key, "a");
        for (String key : new String[] {"op_hours", "op_minutes", "op_time_repeat"})
            bundle.putInt(key, 9);
        bundle.putBoolean("op_repeat", true);
        bundle.putString("op_action", "a.action");
        AlarmController controller = new AlarmController(app);
        controller.registerAndSaveNotification(bundle);
        assertTrue(controller.removeNotification("a"));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void theRepositoryDeletesOnlyAMatchingNameAndReportsAFailedUpdate() throws Exception {
        schedule("a", "T", 9, 0);
        // Deleting a name that is not stored returns false and leaves "a" in place.
        assertFalse(AlarmRepository.create(app).delete("b"));
        assertEquals("a", stored().getJSONObject("alarms").getString("op_notification_name"));

        Files.writeString(file.toPath(), "{\"alarms\":{\"op_notification_name\":\"a\"}}"); // an entry without its id
        // Updating that id-less entry fails and is reported as false.
        assertFalse(AlarmRepository.create(app).insertOrUpdate("a", new Bundle()));
    }

    @Test
    public void restartRegistersEveryStoredAlarmAgain() {
        for (String name : new String[] {"a", "b"}) { // one stored alarm, then two
            schedule(name, "T", 9, 0);
            // Cancels the registered alarms while the file keeps its entries, then drops the
            // instance so restartAllAlarms has to rebuild from the file alone.
            alarms().forEach(alarm -> alarmManager.cancel(alarm.operation));
            AlarmNotificationManager.INSTANCE = null;
            AlarmNotificationManager.restartAllAlarms();
            // The first pass stores one entry and the second stores two, so the restart registers
            // one alarm and then two.
            assertEquals(name.equals("a") ? 1 : 2, alarms().size());
        }
        // Re-registered alarms carry their stored title in the intent extras.
        assertEquals("T", intent(alarms().get(0)).getStringExtra("op_title"));
    }

    @Test
    public void setupAndCloseAllCancelPostedNotifications() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        // setup() clears notifications that were already posted, and closeAllNotifications()
        // clears those posted afterwards.
        AlarmNotificationManager.setup();
        assertEquals(0, shadowOf(notifications).size());
        notifications.notify(2, new Notification());
        AlarmNotificationManager.closeAllNotifications();
        assertEquals(0, shadowOf(notifications).size());
    }
}

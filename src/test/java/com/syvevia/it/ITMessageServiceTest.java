/*
 * Drives ITMessageService under Robolectric with the intents Firebase Messaging delivers, then
 * checks what it posts and forwards. Each test builds an intent, starts the service once, and
 * reads notification 1001, the ShadowLog lines and the game's log through GameLog. Two conditions
 * the tests set first decide the outcome: whether AppActivity exists, and the process importance
 * that the ActivityManager shadow reports. Together they choose whether a notification is posted,
 * what tapping it opens, and whether the message goes straight to the game.
 */
package com.syvevia.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syvevia.opalib.GameLog;
import com.syvevia.opalib.activity.OpalibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.syvevia.opalib.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ITMessageServiceTest {
    /**
     * The Robolectric application, used for system services and the files directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Arguments must come in pairs: push("a", "1", "b", "2") puts the extras a=1 and b=2, and an
     * odd count reads past the end of the array and throws.
     */
    private static Intent push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    private static void start(Intent intent) {
        // Creates the service and runs onStartCommand once, with flags 0 and start id 1.
        Robolectric.buildService(ITMessageService.class, intent).create().startCommand(0, 1);
    }

    private Notification posted() {
        // The service's notification is looked up by id 1001, and the result is null when nothing
        // was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private void setImportance(int importance) {
        // A single process entry with this app's package and pid, so the importance the app reads
        // for itself is the one given.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
    }

    @Test
    public void messageInBackgroundIsShownOpeningTheRunningActivityAndReachesTheGame() {
        // A live AppActivity together with IMPORTANCE_CACHED, which is not foreground, makes the
        // service both post a notification and forward the message.
        Robolectric.buildActivity(AppActivity.class).setup();
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Intent intent = push("gcm.notification.title", "Gift", "gcm.notification.body", "Open it", "level", "7");
        // The wake lock id extra is added so the test can check that it stays out of the JSON the
        // game receives.
        start(intent.putExtra("androidx.content.wakelockid", 3));

        Notification notification = posted();
        assertEquals("FB_NOTIFICATION", notification.getChannelId());
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open it", notification.extras.getString(Notification.EXTRA_TEXT));
        // With the activity running, tapping the notification opens AppActivity with no extras,
        // because the data has already gone straight to the game.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
        assertNull(opens.getExtras());
        assertTrue(logs("FirebaseMessaging").get(0).startsWith("Notification received: "));
        List<String> sent = GameLog.lines().stream().filter(l -> l.startsWith("onPushNotificated(")).collect(Collectors.toList());
        assertEquals(1, sent.size());
        // The forwarded JSON holds every data pair, including the notification keys, and the
        // call's second argument is true.
        assertTrue(sent.get(0).contains("\"level\":\"7\"") && sent.get(0).contains("\"gcm.notification.title\":\"Gift\""));
        assertTrue(!sent.get(0).contains("wakelockid") && sent.get(0).endsWith("}, true)"));
    }

    @Test
    public void messageInForegroundIsOnlyForwarded() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // In the foreground with an activity present, nothing is posted, yet the game still gets
        // the message.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        start(push("gcm.notification.title", "Gift", "level", "7"));

        assertNull(posted());
        assertTrue(GameLog.lines().stream().anyMatch(l -> l.startsWith("onPushNotificated(")));
    }

    @Test
    public void withoutActivityTheNotificationOpensTheTargetActivityWithTheMessage() {
        // With no main activity, the service posts a big-text notification that opens AppActivity
        // carrying the message's data, and forwards nothing to the game.
        OpalibActivity.mainActivity = null;
        start(push("gcm.notification.title", "Gift", "level", "7"));

        Notification notification = posted();
        assertEquals("android.app.Notification$BigTextStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.syvevia.it.AppActivity", opens.getComponent().getClassName());
        assertEquals("7", opens.getStringExtra("level"));
        assertTrue(GameLog.lines().stream().noneMatch(l -> l.startsWith("onPushNotificated(")));
    }

    @Test
    public void remoteConfigTypeGivesTheCustomLayouts() throws Exception {
        OpalibActivity.mainActivity = null;
        // Writes notification_type BANNER, then fetches and activates remote config; after that
        // the posted notification uses the custom collapsed and expanded layouts.
        Files.writeString(new File(app.getFilesDir(), "remote_config.json").toPath(), "{\"notification_type\":\"BANNER\"}");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        start(push("gcm.notification.title", "Gift", "gcm.notification.body", "Open it"));

        Notification notification = posted();
        assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        assertEquals(R.layout.expanded_notification_layout, notification.bigContentView.getLayoutId());
    }

    @Test
    public void dataOnlyMessagePostsNothingAndRecordsTheException() {
        OpalibActivity.mainActivity = null;
        // A message with no notification title or body posts nothing, and its failure is recorded
        // through Crashlytics under LocalNotification - Error.
        start(push("level", "7"));

        assertNull(posted());
        assertTrue(logs("FirebaseCrashlytics").stream().anyMatch(l -> l.contains("LocalNotification - Error")));
    }

    @Test
    public void otherIntentsReachTheirCallbacksAndUnknownOnesAreOnlyLogged() {
        // A new token, then deleted_messages, send_event and send_error, an unknown action and an
        // unknown type; the order of log lines under each tag is checked exactly.
        start(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1"));
        start(push("message_type", "deleted_messages"));
        start(push("message_type", "send_event", "google.message_id", "m1"));
        // When both ids are present, google.message_id wins over message_id (m2, not x);
        // message_id alone is used otherwise (m3).
        start(push("message_type", "send_error", "google.message_id", "m2", "message_id", "x", "error", "late"));
        start(push("message_type", "send_error", "message_id", "m3", "error", "lost"));
        start(new Intent("other"));
        start(push("message_type", "odd"));

        // Token and deletion lines go to the OPMS tag, and deleted_messages logs with nothing
        // after the colon.
        assertEquals(List.of("Refreshed token: t1", "Deleted messages: "), logs("OPMS"));
        assertEquals(List.of("Message sent: m1", "Send error m2: late", "Send error m3: lost",
                "Unknown intent action: other", "Received message with unknown type: odd"), logs("FirebaseMessaging"));
    }
}

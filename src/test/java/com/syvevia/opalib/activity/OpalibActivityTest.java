/*
 * Follows AppActivity's launch intent and new intents to what the game's log receives. An intent's
 * data URI, scheme, action and extras reach onPushNotificated as one JSON object. A launch with
 * none of these sends nothing, and destroying the activity ends with destroyNativeClass.
 */
package com.syvevia.opalib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.syvevia.it.AppActivity;
import com.syvevia.it.ITMessageService;
import com.syvevia.opalib.GameLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpalibActivityTest {
    @Test
    public void launchIntentReachesTheGameAsOneJsonObject() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("opgame://open?level=3"));
        intent.putExtra("reward", "gems");
        intent.putExtra("count", 2);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();

        List<String> lines = GameLog.lines();
        assertEquals("constructNativeClass()", lines.get(1));
        // Keys come in the order uri, scheme, action, then the extras; slashes in the URI are
        // escaped, and the int extra stays a number.
        assertTrue(lines.contains("onPushNotificated({\"uri\":\"opgame:\\/\\/open?level=3\",\"scheme\":\"opgame\","
                + "\"action\":\"android.intent.action.VIEW\",\"reward\":\"gems\",\"count\":2}, true)"));
        // The launched activity also keeps the screen on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void extraNamedLikeAFieldReplacesItAndNewIntentsTakeTheSamePath() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // An extra named scheme overwrites the URI's scheme in the JSON, and a new intent produces
        // the same shape as a launch.
        controller.newIntent(new Intent("open").setData(Uri.parse("opgame://shop")).putExtra("scheme", "mail"));

        assertTrue(GameLog.lines().contains(
                "onPushNotificated({\"uri\":\"opgame:\\/\\/shop\",\"scheme\":\"mail\",\"action\":\"open\"}, true)"));
    }

    @Test
    public void launchWithoutDataOrExtrasSendsNothingAndDestroyReleasesTheNativeSide() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Pressing back does not finish the activity.
        controller.get().onBackPressed();
        assertTrue(!controller.get().isFinishing());
        controller.destroy();
        // After destroy, a data-only push forwards nothing, and destroyNativeClass is the last
        // line the game logged.
        Robolectric.buildService(ITMessageService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("level", "7")).create().startCommand(0, 1);

        List<String> lines = GameLog.lines();
        assertTrue(lines.stream().noneMatch(line -> line.startsWith("onPushNotificated")));
        assertEquals("destroyNativeClass()", lines.get(lines.size() - 1));
    }
}

/*
 * Launches AppActivity as a task that is not the root, with a scenario extra, then calls
 * checkTestLabIntent. With the TEST_LOOP action, the launch forwards its intent, the scenario
 * reaches setTestLabScenario, and finishTestLab then finishes the activity. With any other action,
 * setup stops early, so neither call appears in the game's log.
 */
package com.syvevia.opalib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TestLabTest {
    private static String launchNotAsTaskRoot(String action) {
        ActivityController<AppActivity> controller =
                Robolectric.buildActivity(AppActivity.class, new Intent(action).putExtra("scenario", 3));
        // Set before setup, so that creating the activity already sees that it is not the task
        // root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        OpalibActivity.checkTestLabIntent();
        return String.join("\n", GameLog.lines());
    }

    @Test
    public void gameLoopLaunchSetsUpAndSendsItsScenarioThenFinishes() {
        assertTrue(launchNotAsTaskRoot("com.google.intent.action.TEST_LOOP").endsWith("onPushNotificated("
                + "{\"action\":\"com.google.intent.action.TEST_LOOP\",\"scenario\":3}, true)\nsetTestLabScenario(3)"));
        OpalibActivity.finishTestLab();
        assertTrue(OpalibActivity.mainActivity.isFinishing());
    }

    @Test
    public void otherLaunchNotAsTaskRootStopsSetupAndSendsNoScenario() {
        // (?s) lets .* match across the newlines that join the log lines.
        assertFalse(launchNotAsTaskRoot("open").matches("(?s).*(onPushNotificated|setTestLabScenario).*"));
    }
}

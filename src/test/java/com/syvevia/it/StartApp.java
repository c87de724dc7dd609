package com.syvevia.it;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start (not a test): boots the app under Robolectric, OPApplication from the
 * manifest, launches AppActivity with a VIEW intent carrying the data URI and the extras
 * (key=value,key=value) given as arguments, and prints the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        System.setProperty("start.uri", args[0]);
        System.setProperty("start.extras", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric leaves a non-daemon thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.uri")));
        for (String extra : System.getProperty("start.extras").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length == 2) intent.putExtra(pair[0], pair[1]);
        }
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}

package com.syvevia.opalib.helpers;

import android.app.Activity;
import android.app.ActivityManager;

import com.syvevia.opalib.activity.OpalibActivity;

/**
 * Whether the game's activity exists and whether the app's process is in the foreground, for the
 * parts that run without an activity (push service, alarm receiver).
 */
public class ActivityHelper {

    public static boolean isActivityRunning() {
        Activity activity = OpalibActivity.mainActivity;
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isInBackground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}

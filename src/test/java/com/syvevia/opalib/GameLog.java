package com.syvevia.opalib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * What the game's native stand-in logged (tag "Game"), after the main looper ran what was posted.
 */
public class GameLog {
    public static List<String> lines() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Game").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}

/*
 * Checks that each CrashAnalytics level and each way of recording an exception reaches
 * Crashlytics, read back from ShadowLog under the "FirebaseCrashlytics" tag. Level lines carry a
 * one-letter prefix and the "Opalib:" marker.
 */
package com.syvevia.opalib.crashanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CrashAnalyticsTest {
    /**
     * Returns every Crashlytics log item, each with its message and throwable, in logging order.
     */
    private static List<ShadowLog.LogItem> recorded() {
        return ShadowLog.getLogsForTag("FirebaseCrashlytics");
    }

    @Test
    public void eachLevelIsRecordedWithItsPrefix() {
        CrashAnalytics.verbose("a");
        CrashAnalytics.log("b");
        CrashAnalytics.warning("c");
        CrashAnalytics.error("d");

        List<String> lines = recorded().stream().map(item -> item.msg).collect(Collectors.toList());
        // The first line comes from creating the activity, not from this test's calls, so the four
        // levels follow it as V, L, W and E.
        assertEquals(List.of("L/Opalib:AppActivity is being created.", "V/Opalib:a", "L/Opalib:b", "W/Opalib:c",
                "E/Opalib:d"), lines);
    }

    @Test
    public void messagesAndThrownExceptionsAreRecordedAsExceptions() {
        IllegalStateException thrown = new IllegalStateException("bad state");
        CrashAnalytics.recordException("no snapshot");
        CrashAnalytics.recordException(thrown);

        List<ShadowLog.LogItem> items = recorded();
        // Index 1 skips the creation line at index 0, and a message given alone is wrapped in a
        // plain java.lang.Exception.
        assertEquals("Non-fatal exception: java.lang.Exception: no snapshot", items.get(1).msg);
        // A thrown exception is recorded as the very same object.
        assertSame(thrown, items.get(2).throwable);
    }
}

/*
 * Checks how analytics events fan out. Map events reach Firebase with their values as given and
 * reach the Facebook event logger with converted values. Bundle events and user properties reach
 * Firebase only, and AnalyticsEvent gathers its parameters before sending. Each backend's calls
 * are read back from ShadowLog under that backend's own tag.
 */
package com.syvevia.opalib.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.syvevia.it.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Returns just the message text of each log line under the tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void mapEventReachesFirebaseAsGivenAndFacebookConverted() {
        Map<String, Object> params = new HashMap<>();
        params.put("won", true);
        params.put("lost", false);
        params.put("level", 3);
        params.put("time", 2.3456f);
        params.put("score", 1.5);
        params.put("mode", "hard");
        params.put("skipped", 7L);
        Analytics.getInstance().sendEvent("level_end", params);

        // The expected key order is the one the bundle prints, not the order of the puts above,
        // and the long "skipped" is dropped for both backends.
        assertEquals(List.of("Event: level_end Bundle[{won=true, lost=false, mode=hard, time=2.3456, level=3, score=1.5}]"),
                logs("FirebaseAnalytics"));
        // The converted values show the rule: booleans become 1 or 0, and the float 2.3456 becomes
        // 2346 while the double 1.5 becomes 1500, each scaled by 1000 and rounded. Ints and
        // strings pass unchanged.
        assertEquals(List.of("Event: level_end Bundle[{won=1, lost=0, mode=hard, time=2346, level=3, score=1500}]"),
                logs("AppEventsLogger"));
    }

    @Test
    public void screenViewAlsoSetsTheCurrentScreen() {
        Map<String, Object> params = new HashMap<>();
        params.put("screen_name", "shop");
        Analytics.getInstance().sendEvent("screen_view", params);

        // The screen name is set as the current screen together with the activity's class name,
        // and that line is logged first.
        assertEquals("Screen: shop (AppActivity)", logs("FirebaseAnalytics").get(0));
    }

    @Test
    public void bundleEventAndUserPropertyReachFirebaseOnly() {
        Bundle bundle = new Bundle();
        bundle.putString("item", "sword");
        Analytics.getInstance().sendEvent("purchase", bundle);
        Analytics.setUserProperty("tier", "gold");

        assertEquals(List.of("Event: purchase Bundle[{item=sword}]", "User property: tier=gold"), logs("FirebaseAnalytics"));
        // A Bundle event skips the Facebook logger entirely.
        assertEquals(List.of(), logs("AppEventsLogger"));
    }

    @Test
    public void analyticsEventSendsItsParameters() {
        AnalyticsEvent event = new AnalyticsEvent("reward");
        event.setParam("gems", 4);
        // Setting the same key twice keeps the last value, so the event carries 5.
        event.setParam("gems", 5);
        event.setParam("double", true);
        event.send();

        // Only the Facebook log is checked here, and the boolean arrives as 1 by the same
        // conversion that map events get.
        assertEquals(List.of("Event: reward Bundle[{double=1, gems=5}]"), logs("AppEventsLogger"));
    }
}

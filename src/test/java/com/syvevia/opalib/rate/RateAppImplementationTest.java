/*
 * Launches the rate flow with an AppActivity set up and checks that the ReviewManager log shows
 * the flow run over that activity and that the last Opalib log line reports the review finished.
 */
package com.syvevia.opalib.rate;

import static org.junit.Assert.*;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RateAppImplementationTest {
    @Test
    public void launchRunsTheReviewFlowOnTheMainActivity() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        new RateAppImplementation().launch();
        GameLog.lines();
        assertEquals("Review flow launched over " + activity + " and ended", ShadowLog.getLogsForTag("ReviewManager").get(0).msg);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Opalib");
        assertEquals("Finished app review", logs.get(logs.size() - 1).msg);
    }
}

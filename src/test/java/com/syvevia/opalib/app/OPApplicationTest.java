/*
 * Checks that the application Robolectric builds is an OPApplication and that its start-up made
 * "initialiseJUCE()" the first game log line.
 */
package com.syvevia.opalib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvevia.opalib.GameLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OPApplicationTest {
    @Test
    public void startLoadsTheGameLibraryAndInitialisesIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OPApplication);
        assertEquals("initialiseJUCE()", GameLog.lines().get(0));
    }
}

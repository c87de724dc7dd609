/*
 * Checks that asking for the Firebase messaging token ends in a log line under the "OPMS" tag that
 * carries the same token the Firebase instance returns.
 */
package com.syvevia.opalib.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    @Test
    public void queryFirebaseTokenLogsTheDevicesToken() {
        MessagingService.queryFirebaseToken();
        // Idling the main looper runs the callbacks queued on it, so the token line is logged
        // before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Token received: " + FirebaseMessaging.getInstance().getToken().getResult(),
                ShadowLog.getLogsForTag("OPMS").get(0).msg);
    }
}

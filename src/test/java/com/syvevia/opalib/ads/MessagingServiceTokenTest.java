package com.syvevia.opalib.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTokenTest {
    @Test
    public void queryFirebaseTokenLogsTheDevicesToken() {
        // Android starts the manifest's providers before the application; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MessagingService.queryFirebaseToken();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Token received: " + FirebaseMessaging.getInstance().getToken().getResult(),
                ShadowLog.getLogsForTag("OPMS").get(0).msg);
    }
}

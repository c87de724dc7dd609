/*
 * Robolectric tests of Permissions in which requests reach the shadow activity and answer()
 * replays Android's reply for the last one. Results reach the game as lines in GameLog.
 */
package com.syvevia.opalib.permissions;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.GameLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    // Android hands the answer to the last request back to the activity.
    private void answer(int... results) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Permission results come back as an activity result under the
        // "@android:requestPermissions:" who-key, carrying the requested names and the result
        // codes as extras.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, 0,
                new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void requestsAskAndroidAndSendTheAnswerToTheGame() {
        Permissions.requestMicrophone();
        assertEquals(RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(PERMISSION_GRANTED);
        Permissions.requestReadExternalStorage();
        answer(PERMISSION_DENIED);
        Permissions.requestWriteExternalStorage();
        // An empty result array counts as not granted, so the write request reports false.
        answer();
        assertTrue(String.join("\n", GameLog.lines()).endsWith("onRequestMicrophoneResult(true)\n"
                + "onRequestReadExternalStorageResult(false)\nonRequestWriteExternalStorageResult(false)"));
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        assertFalse(Permissions.isMicrophoneAuthorized());
        shadowOf(activity).grantPermissions(RECORD_AUDIO);
        assertTrue(Permissions.isMicrophoneAuthorized());
        Permissions.requestMicrophone();
        // An already granted permission makes no request at all, yet the result is still sent at
        // once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(GameLog.lines().contains("onRequestMicrophoneResult(true)"));
    }
}

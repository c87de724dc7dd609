/*
 * Routes Android runtime permission requests for storage and the microphone from a static API to
 * native callbacks. Each public request method pairs a permission with a fixed request code.
 * requestPermission either reports a grant at once (before API 23, or when the permission is
 * already held) or asks the activity. When onRequestPermissionResult is called with the outcome,
 * onPermissionResult dispatches it by request code to one of three native methods. Every check and
 * request goes through OpalibActivity.mainActivity, so it must be set before any of these methods
 * run.
 */
package com.syvevia.opalib.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.syvevia.opalib.activity.OpalibActivity;

public class Permissions {

    /**
     * These codes tie a pending request to its native callback in onPermissionResult, so they must
     * stay distinct from each other.
     */
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 1;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    public static final int REQUEST_MICROPHONE = 3;

    //================================================================
    // REQUEST PERMISSIONS
    //================================================================

    public static void requestReadExternalStorage() {
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTERNAL_STORAGE);
    }

    public static void requestWriteExternalStorage() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    public static void requestMicrophone() {
        requestPermission(Manifest.permission.RECORD_AUDIO, REQUEST_MICROPHONE);
    }

    //================================================================
    // CHECK PERMISSIONS
    //================================================================

    public static boolean isMicrophoneAuthorized() {
        Activity activity = OpalibActivity.mainActivity;
        // Before API 23 (M), permissions are granted at install and checkSelfPermission does not
        // exist, so the version test short-circuits to true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    //================================================================
    // INTERNAL
    //================================================================

    private static void requestPermission(String permission, int requestCode) {
        Activity activity = OpalibActivity.mainActivity;

        // On older systems the native callback fires synchronously, before this method returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionResult(requestCode, true);
        }
        else if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Asynchronous: the answer comes back later through onRequestPermissionResult with the
            // same request code.
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
        else {
            onPermissionResult(requestCode, true);
        }
    }

    public static void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for exactly one permission, so only the first result matters; an empty
        // array, as Android delivers when the dialog is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionResult(requestCode, true);
        }
        else {
            onPermissionResult(requestCode, false);
        }
    }

    private static void onPermissionResult(int requestCode, boolean isGranted) {
        // A code other than the three constants matches no case and triggers no callback.
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: onRequestReadExternalStorageResult(isGranted); break;
            case REQUEST_WRITE_EXTERNAL_STORAGE: onRequestWriteExternalStorageResult(isGranted); break;
            case REQUEST_MICROPHONE: onRequestMicrophoneResult(isGranted); break;
        }
    }

    private static native void onRequestReadExternalStorageResult(boolean isGranted);
    private static native void onRequestWriteExternalStorageResult(boolean isGranted);
    private static native void onRequestMicrophoneResult(boolean isGranted);
}

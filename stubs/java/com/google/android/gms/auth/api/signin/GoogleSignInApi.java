// Stand-in for Google Sign-In (the sign-in service can't be had here): reads the sign-in screen's answer.
package com.google.android.gms.auth.api.signin;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.Set;

public final class GoogleSignInApi {
    /** Extra that may carry a PendingIntent resolving a failed sign-in. */
    static final String EXTRA_RESOLUTION = "stub.signin.RESOLUTION";

    /**
     * null for a null intent; a success (stored as this device's signed-in account) when the intent
     * carries the device account's answer; otherwise a failure, with a resolution if the intent has one.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent intent) {
        if (intent == null)
            return null;
        String[] scopes = intent.getStringArrayExtra(GoogleSignInClient.EXTRA_GRANTED_SCOPES);
        if (scopes == null) {
            PendingIntent resolution = intent.getParcelableExtra(EXTRA_RESOLUTION);
            return new GoogleSignInResult(null,
                    new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign-in not completed", resolution));
        }
        Set<String> granted = Set.of(scopes);
        GoogleSignIn.storeAccount(granted);
        return new GoogleSignInResult(new GoogleSignInAccount(granted), Status.RESULT_SUCCESS);
    }
}

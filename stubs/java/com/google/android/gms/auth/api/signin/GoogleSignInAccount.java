// Stand-in for Google Sign-In (the sign-in service can't be had here): the one device account and the scopes it was granted.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.Set;

public final class GoogleSignInAccount {
    final Set<String> grantedScopes;

    GoogleSignInAccount(Set<String> grantedScopes) {
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return "device-player";
    }

    public String getDisplayName() {
        return "Device Player";
    }

    public Uri getPhotoUrl() {
        return Uri.parse("https://localhost/photo.png");
    }

    /** The device account's sign-in does not expire. */
    public boolean isExpired() {
        return false;
    }
}

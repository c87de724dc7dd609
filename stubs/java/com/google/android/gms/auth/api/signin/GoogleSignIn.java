// Stand-in for Google Sign-In (the sign-in service can't be had here): keeps the device account's sign-in in SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class GoogleSignIn {
    private static final String PREFS = "stub_google_sign_in";
    private static final String KEY_SCOPES = "granted_scopes";
    /** The app's context, kept by getClient so a sign-in answer can be stored when it arrives. */
    private static Context appContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity, options);
    }

    /** The account that signed in before on this device, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Set<String> scopes = prefs(context).getStringSet(KEY_SCOPES, null);
        return scopes == null ? null : new GoogleSignInAccount(scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null)
            return false;
        for (Scope scope : scopes)
            if (!account.grantedScopes.contains(scope.getScopeUri()))
                return false;
        return true;
    }

    static void storeAccount(Set<String> scopes) {
        prefs(appContext).edit().putStringSet(KEY_SCOPES, scopes).apply();
    }

    static void clearAccount(Context context) {
        prefs(context).edit().remove(KEY_SCOPES).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

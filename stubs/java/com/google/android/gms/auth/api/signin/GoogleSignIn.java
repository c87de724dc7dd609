// Stand-in for Google Sign-In (the sign-in service can't be had here): keeps the device account's consent (the scopes it
// granted this app) and the app's signed-in account in SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class GoogleSignIn {
    private static final String PREFS = "stub_google_sign_in";
    private static final String KEY_SCOPES = "granted_scopes";
    private static final String KEY_CONSENT = "consented_scopes";
    /** The app's context, kept by getClient so a sign-in answer can be stored when it arrives. */
    private static Context appContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity, options);
    }

    /** The account that signed in before on this device, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account(context, KEY_SCOPES);
    }

    /** The device account with the scopes it granted this app, or null before any consent. */
    static GoogleSignInAccount consentingAccount(Context context) {
        return account(context, KEY_CONSENT);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null)
            return false;
        for (Scope scope : scopes)
            if (!account.grantedScopes.contains(scope.getScopeUri()))
                return false;
        return true;
    }

    /** The sign-in screen's answer: the device account's consent, and the app's signed-in account. */
    static void storeAccount(Set<String> scopes) {
        prefs(appContext).edit().putStringSet(KEY_CONSENT, scopes).putStringSet(KEY_SCOPES, scopes).apply();
    }

    static void cacheAccount(Context context, GoogleSignInAccount account) {
        prefs(context).edit().putStringSet(KEY_SCOPES, account.grantedScopes).apply();
    }

    /** Clears the app's signed-in account; the device account's consent stays. */
    static void clearAccount(Context context) {
        prefs(context).edit().remove(KEY_SCOPES).apply();
    }

    private static GoogleSignInAccount account(Context context, String key) {
        Set<String> scopes = prefs(context).getStringSet(key, null);
        return scopes == null ? null : new GoogleSignInAccount(scopes);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

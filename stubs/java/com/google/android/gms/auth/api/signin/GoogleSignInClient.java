// Stand-in for Google Sign-In (the sign-in service can't be had here): silent sign-in, the sign-in screen's intent, sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    /** Extra holding the scopes the device account grants: the sign-in screen's answer. */
    static final String EXTRA_GRANTED_SCOPES = "stub.signin.GRANTED_SCOPES";
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Succeeds, and caches the account as signed in, when the device account consented to this client's scopes. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.consentingAccount(context);
        if (GoogleSignIn.hasPermissions(account, options.getScopeArray())) {
            GoogleSignIn.cacheAccount(context, account);
            return Tasks.forResult(account);
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    /** Stands for the sign-in screen; it already carries the device account's answer (all requested scopes). */
    public Intent getSignInIntent() {
        Scope[] scopes = options.getScopeArray();
        String[] uris = new String[scopes.length];
        for (int i = 0; i < scopes.length; i++)
            uris[i] = scopes[i].getScopeUri();
        return new Intent("stub.signin.SIGN_IN").putExtra(EXTRA_GRANTED_SCOPES, uris);
    }

    public Task<Void> signOut() {
        GoogleSignIn.clearAccount(context);
        return Tasks.forResult(null);
    }
}

package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google Sign-In's client: the sign-in screen, the silent sign-in of the account kept, sign-out. */
public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class).putExtra("client_id", options.serverClientId);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // Memory only here, so this fails after a restart; the real library remembers the account.
        GoogleSignInAccount account = GoogleSignIn.signedIn;
        return account == null ? Task.failed(new ApiException(4, "sign in required")) : Task.done(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Task.done(null);
    }
}

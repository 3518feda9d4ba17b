package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Sign-In, whose real library needs Google Play services on the device: the device's one Google
 * account signs in on the stand-in sign-in screen. Its id token, like a real one, carries the account ("sub") and the
 * client it is for ("aud") in its middle part; the server auth code is new with each sign-in.
 */
public class GoogleSignIn {
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("account_id");
        if (id == null) {
            return Task.failed(new ApiException(12501, "sign in cancelled"));
        }
        String claims = "{\"sub\":\"" + id + "\",\"aud\":\"" + data.getStringExtra("client_id") + "\"}";
        String idToken = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
        signedIn = new GoogleSignInAccount(id, idToken, UUID.randomUUID().toString());
        return Task.done(signedIn);
    }
}

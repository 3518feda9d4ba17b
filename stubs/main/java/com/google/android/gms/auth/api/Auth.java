package com.google.android.gms.auth.api;

/** Stand-in for Google Play services' auth entry, which the SDK looks for to know that Google Sign-In is there. */
public final class Auth {
    private Auth() {
    }
}

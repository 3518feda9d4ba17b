package com.google.android.gms.common.api;

/** Stand-in for Google Play services' API error, with its status code (4 sign-in required, 12501 cancelled). */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

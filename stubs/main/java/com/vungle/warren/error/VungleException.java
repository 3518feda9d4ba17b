package com.vungle.warren.error;

/**
 * Stand-in for Vungle's error (see com.vungle.warren.Vungle): getExceptionCode() is its code, 1 when there is no ad
 * to serve.
 */
public class VungleException extends Exception {
    private final int code;

    public VungleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}

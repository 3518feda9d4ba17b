package com.vungle.warren.error;

/**
 * Stand-in for Vungle's error (see com.vungle.warren.Vungle): a() is its code, 1 when there is no ad to serve.
 */
public class a_2 extends Exception {
    private final int code;

    public a_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}

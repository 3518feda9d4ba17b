package com.fendabex.adiscope.core;

/**
 * Adapter compatibility.
 */
public class AdapterCompat {
    /**
     * An adapter built for another version of the SDK.
     */
    public static class AdapterVersionException extends Exception {
    }
}

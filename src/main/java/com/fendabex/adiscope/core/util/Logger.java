/*
 * Writes the SDK's messages to Android's log at debug, info, warning or error level, all under one
 * tag.
 */
package com.fendabex.adiscope.core.util;

import android.util.Log;

/**
 * The SDK's log, under the tag "Adiscope".
 */
public class Logger {
    private static final String TAG = "Adiscope";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

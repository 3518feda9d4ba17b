package com.fendabex.adiscope.util;

import android.util.Log;

/**
 * The adapters' log, under the tag "AdiscopeAdapter".
 */
public class OpenLogger {
    private static final String TAG = "AdiscopeAdapter";

    public static void logw(String message) {
        Log.w(TAG, message);
    }

    public static void loge(String message) {
        Log.e(TAG, message);
    }
}

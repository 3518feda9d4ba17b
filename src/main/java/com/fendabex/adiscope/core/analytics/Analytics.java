/*
 * Keeps one shared instance whose logEvent only writes the event name and the Bundle's string form
 * to the debug log.
 */
package com.fendabex.adiscope.core.analytics;

import android.os.Bundle;

import com.fendabex.adiscope.core.util.Logger;

/**
 * The SDK's analytics events, written to its log.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Logger.debug("analytics " + name + " " + params);
    }
}

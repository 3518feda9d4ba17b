package com.brareno.analytics;

import android.content.Context;

import com.brareno.analytics.internal.PPTrackingImpl;

public interface PPTracking {
    class Factory {
        private Factory() {
        }

        public static PPTracking getInstance() {
            return InstanceHolder.instance;
        }

        private static final class InstanceHolder {
            static final PPTracking instance = new PPTrackingImpl();
        }
    }

    /**
     * Reports an event (a category and its data) to the platform, with the advertising id.
     */
    void logTrackingEvent(Context context, String category, String data);
}

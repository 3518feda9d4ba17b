/*
 * Declares the SDK's base service and hands out one shared PPBaseImpl through Factory.getInstance.
 */
package com.brareno.base;

import android.content.Context;

import com.brareno.base.internal.PPBaseImpl;

public interface PPBase {
    class Factory {
        private Factory() {
        }

        public static PPBase getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * The JVM runs this holder's initializer once, on first access, so the instance is created
         * lazily without explicit locking.
         */
        private static final class InstanceHolder {
            static final PPBase instance = new PPBaseImpl();
        }
    }

    void initialize(Context context);

    Context getAppContext();

    boolean isAppForeground();

    String getSdkVersion();
}

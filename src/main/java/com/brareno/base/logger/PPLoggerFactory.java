/*
 * Creates a new PPLoggerImpl tagged with the given class on every call.
 */
package com.brareno.base.logger;

public final class PPLoggerFactory {
    private PPLoggerFactory() {
    }

    public static PPLogger getLogger(Class<?> clazz) {
        return new PPLoggerImpl(clazz);
    }
}

/*
 * Writes tagged messages to Android's Log and drops any below one process-wide threshold, which
 * defaults to INFO. A marker file named pp-debug at the external storage root is checked on first
 * use and remembered; if it exists, every level is logged whatever the threshold. Variants that
 * take arguments pass them through String.format, first expanding JSONObject arguments to indented
 * text. Variants without arguments, or with only a Throwable, log the text as given.
 */
package com.brareno.base.logger;

import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

public final class PPLoggerImpl implements PPLogger {

    /**
     * Null means the marker file has not been checked yet; after the first check this holds the
     * result for the rest of the process.
     */
    private static Boolean forceDebug = null;
    private static int logLevel = Log.INFO;

    public static void setLogLevel(int logLevel) {
        PPLoggerImpl.logLevel = logLevel;
    }

    public static boolean isLoggableLevel(int logLevel) {
        // Log levels are ordered DEBUG 3, INFO 4, WARN 5, ERROR 6; with the default INFO threshold
        // a d call fails 4 <= 3 and is dropped, while i, w and e pass.
        return isForceDebug() || PPLoggerImpl.logLevel <= logLevel;
    }

    private static boolean isForceDebug() {
        if (forceDebug != null) return forceDebug;

        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/pp-debug");
            forceDebug = file.exists();
        } catch (Exception e) {
            forceDebug = false;
        }

        return forceDebug;
    }

    private final String mTag;

    PPLoggerImpl(String tag) {
        mTag = tag;
    }

    PPLoggerImpl(Class<?> clazz) {
        // Every class logger gets the "[BrareNo]" prefix, e.g. "[BrareNo]PPDataCacheManager".
        this("[BrareNo]" + clazz.getSimpleName());
    }

    @Override
    public void d(String msg, Object... args) {
        if (PPLoggerImpl.isLoggableLevel(Log.DEBUG)) {
            msg = formatForLogging(msg, args);
            Log.d(mTag, msg);
        }
    }

    @Override
    public void i(String msg, Object... args) {
        if (PPLoggerImpl.isLoggableLevel(Log.INFO)) {
            msg = formatForLogging(msg, args);
            Log.i(mTag, msg);
        }
    }

    @Override
    public void w(Throwable t) {
        if (PPLoggerImpl.isLoggableLevel(Log.WARN)) {
            // The throwable's toString becomes the message, and Log appends its stack trace.
            Log.w(mTag, t.toString(), t);
        }
    }

    @Override
    public void w(String msg) {
        if (PPLoggerImpl.isLoggableLevel(Log.WARN)) {
            Log.w(mTag, msg);
        }
    }

    @Override
    public void w(String msg, Object... args) {
        if (PPLoggerImpl.isLoggableLevel(Log.WARN)) {
            msg = formatForLogging(msg, args);
            Log.w(mTag, msg);
        }
    }

    @Override
    public void w(final String msg, final Throwable t) {
        if (PPLoggerImpl.isLoggableLevel(Log.WARN)) {
            Log.w(mTag, msg, t);
        }
    }

    @Override
    public void w(String msg, Throwable t, Object... args) {
        if (PPLoggerImpl.isLoggableLevel(Log.WARN)) {
            msg = formatForLogging(msg, args);
            Log.w(mTag, msg, t);
        }
    }

    @Override
    public void e(Throwable t) {
        if (PPLoggerImpl.isLoggableLevel(Log.ERROR)) {
            Log.e(mTag, t.toString(), t);
        }
    }

    @Override
    public void e(String msg) {
        if (PPLoggerImpl.isLoggableLevel(Log.ERROR)) {
            Log.e(mTag, msg);
        }
    }

    @Override
    public void e(String msg, Object... args) {
        if (PPLoggerImpl.isLoggableLevel(Log.ERROR)) {
            msg = formatForLogging(msg, args);
            Log.e(mTag, msg);
        }
    }

    @Override
    public void e(final String msg, final Throwable t) {
        if (PPLoggerImpl.isLoggableLevel(Log.ERROR)) {
            Log.e(mTag, msg, t);
        }
    }

    @Override
    public void e(String msg, Throwable t, Object... args) {
        if (PPLoggerImpl.isLoggableLevel(Log.ERROR)) {
            msg = formatForLogging(msg, args);
            Log.e(mTag, msg, t);
        }
    }

    private String formatForLogging(String msg, Object... args) {
        // A null array skips formatting, so the message is logged untouched, percent signs
        // included.
        if (args == null) return msg;

        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof JSONObject) {
                    // Each JSONObject argument is replaced in the array by its text indented two
                    // spaces, before formatting.
                    args[i] = ((JSONObject) args[i]).toString(2);
                }
            }

            // On a mismatch, such as "%d" given a string, format throws; the trace is printed and
            // the raw message is returned instead.
            return String.format(msg, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
}

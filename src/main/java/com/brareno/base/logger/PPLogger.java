/*
 * Logging interface with debug, info, warning and error levels; the msg-and-args overloads take a
 * format string and its arguments, as in w("no app for %s", url).
 */
package com.brareno.base.logger;

public interface PPLogger {
    void d(String msg, Object... args);

    void i(String msg, Object... args);

    void w(Throwable t);

    void w(String msg);

    void w(String msg, Object... args);

    void w(String msg, Throwable t);

    void w(String msg, Throwable t, Object... args);

    void e(Throwable t);

    void e(String msg);

    void e(String msg, Object... args);

    void e(String msg, Throwable t);

    void e(String msg, Throwable t, Object... args);
}

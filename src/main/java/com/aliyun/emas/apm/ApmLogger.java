/*
 * Wraps android.util.Log with one process-wide threshold that every instance shares. Each level
 * method returns early unless its Log priority is at or above the level set through setLevel, and
 * otherwise writes under the instance tag. An UnknownHostException is logged by appending its
 * message to the text rather than attaching the throwable, so no stack trace is printed for it.
 */
package com.aliyun.emas.apm;

import android.util.Log;

import java.net.UnknownHostException;

class ApmLogger {
    private final String tag;
    /**
     * Shared by all instances. It starts at 0, which is below Log.VERBOSE, so everything is logged
     * until setLevel raises it.
     */
    private static int level;

    public ApmLogger(String tag) {
        this.tag = tag;
    }

    public void error(String msg) {
        error(msg, null);
    }

    public void error(String msg, Throwable t) {
        if (!isLoggable(Log.ERROR)) {
            return;
        }
        if (t instanceof UnknownHostException) {
            Log.e(tag, new StringBuilder().append(msg).append(" errorMsg=").append(t.getMessage()).toString());
        } else {
            Log.e(tag, msg, t);
        }
    }

    public static void setLevel(int level) {
        ApmLogger.level = level;
    }

    public void warn(String msg) {
        warn(msg, null);
    }

    public void warn(String msg, Throwable t) {
        if (!isLoggable(Log.WARN)) {
            return;
        }
        if (t instanceof UnknownHostException) {
            Log.w(tag, new StringBuilder().append(msg).append(" errorMsg=").append(t.getMessage()).toString());
        } else {
            Log.w(tag, msg, t);
        }
    }

    public void debug(String msg) {
        debug(msg, null);
    }

    public void debug(String msg, Throwable t) {
        if (!isLoggable(Log.DEBUG)) {
            return;
        }
        if (t instanceof UnknownHostException) {
            Log.d(tag, new StringBuilder().append(msg).append(" errorMsg=").append(t.getMessage()).toString());
        } else {
            Log.d(tag, msg, t);
        }
    }

    public void info(String msg) {
        info(msg, null);
    }

    public void info(String msg, Throwable t) {
        if (!isLoggable(Log.INFO)) {
            return;
        }
        if (t instanceof UnknownHostException) {
            Log.i(tag, new StringBuilder().append(msg).append(" errorMsg=").append(t.getMessage()).toString());
        } else {
            Log.i(tag, msg, t);
        }
    }

    public void verbose(String msg) {
        verbose(msg, null);
    }

    public void verbose(String msg, Throwable t) {
        if (!isLoggable(Log.VERBOSE)) {
            return;
        }
        if (t instanceof UnknownHostException) {
            Log.v(tag, new StringBuilder().append(msg).append(" errorMsg=").append(t.getMessage()).toString());
        } else {
            Log.v(tag, msg, t);
        }
    }

    /**
     * Passes when the threshold is at or below the priority. For example, after
     * setLevel(Log.WARN), warn and error pass while info, debug and verbose return early.
     */
    private boolean isLoggable(int level) {
        return ApmLogger.level <= level;
    }
}

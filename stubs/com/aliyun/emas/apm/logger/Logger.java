// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.logger.Logger): a tagged logger writing to android.util.Log.
package com.aliyun.emas.apm.logger;

import android.util.Log;

public class Logger {
    private static volatile boolean debug;
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /** A logger for one part of the SDK, tagged under this one. */
    public Logger getLogger(String name) {
        return new Logger(tag + "-" + name);
    }

    public void v(String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public void d(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void d(String msg, Throwable t) {
        if (debug) {
            Log.d(tag, msg, t);
        }
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void w(String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.remote.log.LogManager): the remote log's state and its own diagnostics.
// Remote logging is not rebuilt: the manager never gets past its first state and holds no keys;
// its diagnostics go to android.util.Log.
package com.aliyun.emas.apm.remote.log;

import android.util.Log;

public final class LogManager {
    private static final String TAG = "ApmRemoteLog";
    private static final LogManager INSTANCE = new LogManager();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /** 0: not started, 1: starting, 2: started. */
    public int getInitState() {
        return 0;
    }

    public String getSecurityKey() {
        return "";
    }

    public boolean isDebug() {
        return false;
    }

    public boolean isLogcatEnabled() {
        return false;
    }

    public void log(LogLevel2 level, String msg) {
        log(level, msg, null);
    }

    public void log(LogLevel2 level, String msg, Throwable t) {
        switch (level) {
            case E:
                Log.e(TAG, msg, t);
                break;
            case W:
                Log.w(TAG, msg, t);
                break;
            case I:
                Log.i(TAG, msg, t);
                break;
            default:
                Log.d(TAG, msg, t);
                break;
        }
    }
}

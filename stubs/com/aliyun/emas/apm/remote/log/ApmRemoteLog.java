// Stand-in for Aliyun EMAS APM's remote log entry (com.aliyun.emas.apm.remote.log.ApmRemoteLog).
// Remote logging is not rebuilt: foreground changes and upload requests are only noted in the log.
package com.aliyun.emas.apm.remote.log;

import android.util.Log;

public final class ApmRemoteLog {
    private static final String TAG = "ApmRemoteLog";

    private ApmRemoteLog() {
    }

    public static void onForeground(boolean foreground) {
        Log.d(TAG, "foreground=" + foreground);
    }

    public static void positiveUploadLog(String reason) {
        Log.d(TAG, "upload requested, reason=" + reason + " (remote log is not available)");
    }
}

// Stand-in for Aliyun EMAS APM's entry point (com.aliyun.emas.apm.Apm). Crash, memory, remote-log and
// performance monitoring are not rebuilt: preStart keeps the options, start and the user setters
// only note what they are given.
package com.aliyun.emas.apm;

import android.util.Log;

public final class Apm {
    private static final String TAG = "Apm";

    private Apm() {
    }

    public static void preStart(ApmOptions options) {
        ApmContext.setInstance(new ApmContext(options));
    }

    public static void start() {
        Log.i(TAG, "monitoring is not available in this build");
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId, present=" + (userId != null && !userId.isEmpty()));
    }

    public static void setUserNick(String userNick) {
        Log.d(TAG, "setUserNick, present=" + (userNick != null && !userNick.isEmpty()));
    }
}

/*
 * Writes debug messages to the Android log under one tag, only while the static debug flag is on.
 */
package logging2;

import android.util.Log;

public final class ApmLogger {

    public static boolean debugEnabled = false;

    public static void log(String msg, Object... objs) {
        if (!debugEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Null arguments are dropped, so "msg" with (1, null, 2) logs "msg:->1->2".
        for (Object o : objs) {
            if (o != null) {
                sb.append("->").append(o.toString());
            }
        }
        Log.i("APMLogger", msg + ":" + sb.toString());
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void setDebug(boolean b) {
        debugEnabled = b;
    }

}

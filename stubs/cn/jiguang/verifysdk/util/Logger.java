// Stand-in for JVerification's internal logger (cn.jiguang.verifysdk.util.Logger), writing to
// android.util.Log.
package cn.jiguang.verifysdk.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

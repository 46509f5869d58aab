// Stand-in for JVerification's obfuscated logger cn.jiguang.verifysdk.i.q, writing to android.util.Log.
package cn.jiguang.verifysdk.i;

import android.util.Log;

public class q {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

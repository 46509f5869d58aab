// Stand-in for JCore's obfuscated logger cn.jiguang.commons.cache.ee, writing to android.util.Log.
package cn.jiguang.commons.cache;

import android.util.Log;

public class ee {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

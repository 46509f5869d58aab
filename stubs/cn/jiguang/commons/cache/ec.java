// Stand-in for JCore's obfuscated background task cn.jiguang.commons.cache.ec. JCore is not rebuilt,
// so the task has nothing to do.
package cn.jiguang.commons.cache;

import android.content.Context;

public class ec {
    public static void IL1Iii(Context context) {
    }
}

// Stand-in for the Huawei secure-SSL library's obfuscated logger (com.huawei.secure.android.common.ssl.util.e),
// writing to android.util.Log.
package com.huawei.secure.android.common.ssl.util;

import android.util.Log;

public class e {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }
}

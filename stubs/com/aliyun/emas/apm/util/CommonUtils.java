// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.util.CommonUtils).
package com.aliyun.emas.apm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.ApmCommonRegistrar): the extractors of the platform facts that are reported
// as library versions (target SDK, minimum SDK, installer).
package com.aliyun.emas.apm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public final class ApmCommonRegistrar {
    private ApmCommonRegistrar() {
    }

    /** The app's target SDK level. */
    public static String IL1Iii(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null ? String.valueOf(info.targetSdkVersion) : "";
    }

    /** The app's minimum SDK level. */
    public static String ILil(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && Build.VERSION.SDK_INT >= 24 ? String.valueOf(info.minSdkVersion) : "";
    }

    /** The package that installed the app, or "" when unknown. */
    public static String I丨L(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer != null ? installer : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}

/*
 * Immutable description of the host app used during crash setup. The create factory takes the
 * package name from the context, the installer name from IdManager and version data from
 * PackageManager, and fills in a missing version name. The channel and platform detector are
 * passed through unchanged.
 */
package com.aliyun.emas.apm.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfo2 {

    public final String installerPackageName;
    public final String packageName;
    public final String versionCode;
    public final String versionName;
    public final String channel;
    public final PlatformDetector platformDetector;

    public AppInfo2(
            String installerPackageName,
            String packageName,
            String versionCode,
            String versionName,
            String channel,
            PlatformDetector platformDetector) {
        this.installerPackageName = installerPackageName;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.channel = channel;
        this.platformDetector = platformDetector;
    }

    public static AppInfo2 create(
            Context context,
            IdManager idManager,
            String channel,
            PlatformDetector platformDetector)
            throws PackageManager.NameNotFoundException {

        final String packageName = context.getPackageName();
        final String installerPackageName = idManager.getInstallerPackageName();

        // Flags 0 requests only basic package info; this call throws NameNotFoundException, which
        // create declares and ApmCrashAnalysis.create catches.
        final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        final String versionCode = formatVersionCode(packageInfo);
        String versionName = packageInfo.versionName;
        // A package without a versionName gets "0.0", so the field is never null.
        if (versionName == null) {
            versionName = "0.0";
        }

        return new AppInfo2(
                installerPackageName,
                packageName,
                versionCode,
                versionName,
                channel,
                platformDetector
        );
    }


    /**
     * On API 28 (P) and later, getLongVersionCode also includes the major version bits; older
     * releases have only the int versionCode, e.g. 42 becomes "42".
     */
    private static String formatVersionCode(PackageInfo packageInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Long.toString(packageInfo.getLongVersionCode());
        }
        return Integer.toString(packageInfo.versionCode);
    }
}

/*
 * Finds the name of the running process and keeps it in a static field once found. It tries
 * Application.getProcessName on API 28 and up, then ActivityThread.currentProcessName by
 * reflection. isMainProcess compares that name with the process name declared in the application
 * info, which it also keeps once read.
 */
package com.aliyun.emas.apm.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ProcessUtils {

    private static String mainProcessName;

    private static String currentProcessName;

    /**
     * Loads ActivityThread without initializing it and invokes its static currentProcessName with
     * a null receiver. Any failure is swallowed and leaves the name unset.
     */
    private static void resolveProcessNameReflectively() {
        if(!TextUtils.isEmpty(currentProcessName)) {
            return;
        }
        try {
            ClassLoader loader = Application.class.getClassLoader();
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, loader);
            Method declaredMethod = activityThreadClass.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object result = declaredMethod.invoke(null);
            if (result instanceof String) {
                currentProcessName = (String) result;
            }
        } catch (Throwable tr) {
        }
    }

    private static void resolveProcessNameFromApplication() {
        if(!TextUtils.isEmpty(currentProcessName)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName();
        }
    }

    /**
     * Returns the stored name if there is one. It may return null or empty when both lookups fail,
     * and the next call then tries them again.
     */
    public static String getCurrentProcessName() {
        if(!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        resolveProcessNameFromApplication();
        if(!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        resolveProcessNameReflectively();
        return currentProcessName;
    }

    /**
     * Returns false when either name is unknown or the two differ. Exceptions are swallowed, and
     * the package lookup is repeated on later calls until it yields a name.
     */
    public static boolean isMainProcess(Application application) {
        try {
            getCurrentProcessName();
            if(TextUtils.isEmpty(mainProcessName)) {
                PackageManager pm = application.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageInfo(application.getBaseContext().getPackageName(), 0);
                // cache the main process name declared in the application info
                mainProcessName = pkgInfo.applicationInfo.processName;
            }
        } catch (Throwable tr) {
        }
        return !TextUtils.isEmpty(mainProcessName) && mainProcessName.equals(currentProcessName);
    }
}

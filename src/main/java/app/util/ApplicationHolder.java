/*
 * Looks up the running Application by reflection through android.app.ActivityThread, with no
 * Context needed. The class is resolved once at class load, getActivityThread fetches the current
 * thread object, and getApplication asks it for the Application and caches the result. Every
 * failure returns null instead of throwing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
public final class ApplicationHolder {
    public static final Class<?> activityThreadClass;
    public static Application application;

    static {
        Class<?> activityThread;
        try {
            activityThread = Class.forName("android.app.ActivityThread");
        } catch (Throwable e) {
            activityThread = null;
        }
        activityThreadClass = activityThread;
    }

    @SuppressLint("PrivateApi")
    public static synchronized Object getActivityThread() {
        try {
            if (activityThreadClass == null) {
                return null;
            }
            // currentActivityThread is static, which is why invoke is called with a null receiver.
            Method method = activityThreadClass.getMethod("currentActivityThread");
            method.setAccessible(true);
            long currentThreadId = Thread.currentThread().getId();
            long looperThreadId = Looper.getMainLooper().getThread().getId();
            int i = currentThreadId < looperThreadId ? -1 : (currentThreadId == looperThreadId ? 0 : 1);
            return method.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static synchronized Application getApplication() {
        // Only a successful lookup is cached, so after a null result a later call tries the
        // reflection again.
        if (application != null) return application;
        if (activityThreadClass == null) {
            return null;
        }
        Object activityThread = getActivityThread();
        if (activityThread == null) {
            return null;
        }
        try {
            Method m = activityThread.getClass().getMethod("getApplication");
            m.setAccessible(true);
            application = (Application) m.invoke(activityThread, null);
        } catch (Throwable ignore) {
            return null;
        }

        return application;
    }
}

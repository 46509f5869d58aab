/*
 * Reports whether the caller runs on Android's main thread by comparing its looper with the main
 * one.
 */
package app.threading;

import android.os.Looper;

public final class ThreadUtils {
    public static boolean isMainThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        return myLooper == mainLooper;
    }
}

/*
 * Keeps process-wide static state (application, main-thread handler, main thread id) that callers
 * must assign before use, and small helpers built on it.
 */
package com.android.basiclib.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

public final class AppGlobals {
    public static Application application;
    public static Handler handler;

    public static int mainThreadId ;

    /**
     * dp转化成px
     */
    public static int dp2px(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 2.75 gives
        // 8.25 + 0.5 = 8.75, cast to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getStringById(int resid) {
        return getContext().getResources().getString(resid);
    }


    public static Context getContext() {
        // Throws NullPointerException if application was never assigned.
        return application.getApplicationContext();
    }

    public static Handler getHandler() {
        return handler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }


    /**
     * 判断当前线程是否为主线程
     *
     * @return true:当前线程id与记录的主线程id相同
     */
    public static boolean isRunOnUIThread() {
        int tid = Process.myTid();
        // Only meaningful if mainThreadId was stored from Process.myTid() on the main thread.
        return tid == AppGlobals.getMainThreadId();
    }
}

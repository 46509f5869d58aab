/*
 * Hands out the shared executor held in threadPool, which is null until assigned.
 */
package com.android.basiclib.utils;

import java.util.concurrent.ExecutorService;

public final class ThreadPools {
    public static ExecutorService threadPool;

    public static ExecutorService getCachedThreadPool(){
        return threadPool;
    }
}

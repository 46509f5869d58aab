/*
 * Creates daemon threads named tara-performance-timeout, so these threads never hold the process
 * open at exit.
 */
package com.torlavel.social.performance;

import java.util.concurrent.ThreadFactory;

public final class PerformanceThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "tara-performance-timeout");
        thread.setDaemon(true);
        return thread;
    }
}

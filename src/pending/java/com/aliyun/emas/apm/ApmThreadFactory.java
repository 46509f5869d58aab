/*
 * Lets executors take their threads from ApmReporter.createThread rather than creating them
 * directly.
 */
package com.aliyun.emas.apm;

import java.util.concurrent.ThreadFactory;

public final class ApmThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return ApmReporter.createThread(runnable);
    }
}

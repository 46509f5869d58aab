/*
 * Process-wide static state: a generation number starting at 1, a shared scheduler and an atomic
 * counter.
 */
package app.scheduling;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class SchedulerHolder {
    public static int generation = 1;
    public static ScheduledExecutorService scheduler;
    public static final AtomicInteger counter = new AtomicInteger();

    /**
     * Per-instance value, unlike the static fields above; starts at 2.
     */
    public Integer retryLimit = 2;
}

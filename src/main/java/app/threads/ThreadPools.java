/*
 * Holds shared static state: an atomic counter, a scheduled executor reference that starts null,
 * and an int that starts at 1.
 */
package app.threads;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    public static final AtomicInteger INTEGER = new AtomicInteger();
    public static ScheduledExecutorService threadPoolExecutor;
    public static int prop = 1;
}

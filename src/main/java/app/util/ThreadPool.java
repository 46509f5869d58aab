/*
 * Exposes one shared cached thread pool that creates threads on demand.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}

/*
 * Runs submitted tasks on a lazily created scheduled thread pool whose threads get a numbered name
 * and a fixed priority. The pool is a static field, so every instance shares the pool that the
 * first execute call creates. That first call also fixes the pool size from its own corePoolSize.
 */
package app.appstatus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    public static ScheduledExecutorService threadPoolExecutor;

    public static final class NamedThreadFactory implements ThreadFactory {
        public int priority;

        public NamedThreadFactory(int prio) {
            priority = prio;
        }

        @Override
        public final Thread newThread(Runnable r) {
            // The counter is static, so thread numbers keep rising across all factories and pools
            // in the process.
            int i = TaskExecutor.INTEGER.getAndIncrement();
            Thread thread = new Thread(r, "Aliha-AppStatus:" + i);
            thread.setPriority(priority);
            return thread;
        }
    }

    public final static AtomicInteger INTEGER = new AtomicInteger();

    /**
     * Used as the thread priority; 10 equals Thread.MAX_PRIORITY.
     */
    public static int prop = 10;
    public Integer corePoolSize = 4;

    public final synchronized void execute(Runnable r) {
        try {
            // Any throwable, such as a rejected submit, is printed and not rethrown.
            if (threadPoolExecutor == null) {
                threadPoolExecutor = Executors.newScheduledThreadPool(corePoolSize, new NamedThreadFactory(prop));
            }
            threadPoolExecutor.submit(r);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

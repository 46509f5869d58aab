package mlkit.tasks;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** An implementation of {@code Executor} that queues jobs so they are run one at a time. */
public final class ThreadLocalSequentialExecutor extends com.google.android.gms.internal.mlkit_common.u3007O {
    // Thread local storage of the local callable queue to ensure one executor thread is only
    // with one task at the same time. The task is kept in queue until it is finished.
    public static final ThreadLocal localQueue = new ThreadLocal();

    // The internal wrapped thread pool executor instance.
    public final ThreadPoolExecutor executor;

    public ThreadLocalSequentialExecutor() {
        // Creates a thread pool executor for manage up to cores amount threads to work.
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        // Core and maximum size both equal the processor count, for example 8 threads on an 8-core
        // device.
        int coreSize = Runtime.getRuntime().availableProcessors();
        executor =
                new ThreadPoolExecutor(
                        coreSize,
                        coreSize,
                        60L, // Idle threads, core ones included, time out after this
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new QueueResettingThreadFactory(threadFactory));
        // Core threads may also die after 60 idle seconds; new ones get a fresh local queue from
        // the factory.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(@NonNull Runnable task) {
        Deque localQueue = (Deque) ThreadLocalSequentialExecutor.localQueue.get();
        // With no local queue the caller is not a pool thread; with more than one entry this
        // thread is backed up, so work is sent to the pool.
        if (localQueue == null || localQueue.size() > 1) {
            // If this is because current execute is not running on an executor thread, or this
            // thread already has queued work, calls the {@code executor} to execute after
            // wrapping the runnable.
            executor.execute(new LocalQueueRunnable(task));
            return;
        }

        // Queue the work unless the queue isn't running.
        localQueue.add(task);
        // If the queue size is not one, we can infer that there is an existing running task currently
        // run by the thread. Record this task to the local queue only without running the task
        // directly, which guarantees the sequential calling.
        if (localQueue.size() > 1) {
            return;
        }
        while (true) {
            task.run();
            // The finished task is removed only after it returns; then the next recorded task is
            // taken in FIFO order.
            localQueue.removeFirst();
            task = (Runnable) localQueue.peekFirst();
            if (task == null) {
                return;
            }
        }
    }

    @Override
    @NonNull
    public ThreadPoolExecutor I1I() {
        return executor;
    }

    @Override
    @NonNull
    public Object ILil() {
        return executor;
    }
}

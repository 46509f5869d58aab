package mlkit.tasks;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Serially executes tasks on a supplied {@link Executor}.
 * <p>
 * SequentialExecutor provides ordering and non-concurrency guarantees for the tasks it executes.
 * Tasks are always executed in order (FIFO). Tasks always finish before a subsequent task starts.
 * <p>
 * SequentialExecutor delegates to the {@link Executor} supplied with each task for running it.
 */
public final class SequentialExecutor {

    /** Used to protect access to the following fields. */
    public final Object lock = new Object();
    /**
     * Queue of tasks waiting to run.
     *
     * <p>Any access to these must happen under {@link SequentialExecutor#lock}.
     */
    @GuardedBy("lock")
    public final ArrayDeque<ExecutorRunnable> queue = new ArrayDeque<>();
    /**
     * Whether a task has been handed to an executor and has not yet finished.
     *
     * <p>Any access to these must happen under {@link SequentialExecutor#lock}
     */
    @GuardedBy("lock")
    public boolean isRunning;

    /**
     * Holds the thread currently running a wrapped task, or null between tasks;
     * ThreadTrackingRunnable checks it is null on entry so two tasks never overlap.
     */
    public final AtomicReference<Thread> runningThread = new AtomicReference<>();

    /**
     * Add the Runnable to the end of the queue. This operation will execute immediately if there are
     * no currently running jobs.
     */
    public final void execute(@NonNull final Runnable r, @NonNull final Executor executor) {
        // The check of isRunning and its setting happen under one lock, so of two concurrent
        // callers only one starts a task and the other queues.
        synchronized (lock) {
            /**
             * Queue the work unless the queue isn't running
             */
            if (isRunning) {
                // The task keeps its own executor, so queued tasks may run on different executors
                // while still in FIFO order.
                queue.add(new ExecutorRunnable(executor, r));
                return;
            }
            /**
             * Mark the executor as running, so it will not spawn another.
             */
            isRunning = true;
        }
        /**
         * If the executor wasn't running above, the work can be safely executed
         */
        executeWrapped(r, executor);
    }

    /**
     * Called only while isRunning is true; the chain ends when runNext finds the queue empty.
     */
    public final void executeWrapped(final Runnable r, final Executor executor) {
        /**
         * Execute a wrapper so that we can still track when the thread finishes.
         */
        final ThreadTrackingRunnable wrapped = new ThreadTrackingRunnable(this, r);

        try {
            // If the executor rejects, the task is dropped without running and the next queued one
            // is tried.
            executor.execute(wrapped);
        } catch (RejectedExecutionException e) {
            // The wrapper was never handed off, so it will not call runNext itself. To avoid
            // stalling the queue, spawn the next task here.
            runNext();
        }
    }

    /**
     * Either clears isRunning on an empty queue or starts exactly one next task, so the running
     * flag stays true across the hand-off.
     */
    public final void runNext() {
        final ExecutorRunnable nextToRun;
        synchronized (lock) {
            if (queue.isEmpty()) {
                isRunning = false;
                return;
            }
            nextToRun = queue.remove();
        }
        // Runs outside the lock so a task enqueued concurrently is not blocked by the executor
        // call.
        executeWrapped(nextToRun.runnable, nextToRun.executor);
    }
}

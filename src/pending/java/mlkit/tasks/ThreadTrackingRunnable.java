package mlkit.tasks;

import com.google.android.gms.common.internal.Preconditions;

/** A wrapper for tasks executed by {@link SequentialExecutor}. */
public final class ThreadTrackingRunnable implements Runnable {
    public final SequentialExecutor sequentialExecutor;
    public final Runnable task;

    public ThreadTrackingRunnable(SequentialExecutor sequentialExecutor, Runnable task) {
        this.sequentialExecutor = sequentialExecutor;
        this.task = task;
    }

    @Override
    public void run() {
        // Fails if another wrapped task is still marked as running, which would break the
        // one-at-a-time rule.
        Preconditions.checkState(this.sequentialExecutor.runningThread.getAndSet(Thread.currentThread()) == null);
        try {
            this.task.run();
        } catch (Throwable e) {
            // Still hand over to the next task, keeping the original failure as the one thrown.
            try {
                this.sequentialExecutor.runningThread.set(null);
                // The next task must start even when this one threw, or the queue would stay
                // marked running forever.
                this.sequentialExecutor.runNext();
            } catch (Throwable suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        this.sequentialExecutor.runningThread.set(null);
        // Cleared before runNext so the next task's entry check sees no running thread.
        this.sequentialExecutor.runNext();
    }
}

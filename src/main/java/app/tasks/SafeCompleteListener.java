/*
 * Forwards a completion to an OnCompleteListener on a chosen executor: onComplete checks the
 * listener under the lock and, if present, schedules a CompleteRunnable that checks it again under
 * the same lock before calling it.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class SafeCompleteListener implements CompleteListener {
    public final Object lock = new Object();
    public final Executor executor;
    public final OnCompleteListener listener;

    public SafeCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NonNull DetachEvent task) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        // Scheduling happens after the synchronized block, so the lock is not held while the
        // executor queues or runs the job.
        executor.execute(new CompleteRunnable(this, task));
    }
}

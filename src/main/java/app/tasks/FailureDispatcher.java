/*
 * Sends a completed task to an OnFailureListener only when the task neither succeeded nor was
 * canceled. It schedules a FailureNotifier on the executor with this dispatcher and the task.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 线程安全协调处理OnFailureListener通知. */
public final class FailureDispatcher implements CompleteListener {
    public final Executor executor;
    public final Object lock = new Object();
    public final OnFailureListener failureListener;

    public FailureDispatcher(@NonNull final Executor executor, @NonNull final OnFailureListener failureListener) {
        this.executor = executor;
        this.failureListener = failureListener;
    }

    @Override
    public final void onComplete(@NonNull final DetachEvent task) {
        // Cancellation is excluded explicitly, so a canceled task goes to cancel listeners and not
        // to failure listeners.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }

        synchronized (lock) {
            if (failureListener == null) {
                return;
            }
        }

        executor.execute(new FailureNotifier(this, task));
    }
}

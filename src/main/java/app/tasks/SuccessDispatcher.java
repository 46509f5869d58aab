/*
 * Sends a completed task to an OnSuccessListener. Only successful tasks pass, and delivery is
 * scheduled on the executor as a SuccessRunnable holding this dispatcher and the task.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 线程安全协调处理OnSuccessListener通知.
 */
public final class SuccessDispatcher implements CompleteListener {

    public final Object lock = new Object();
    public final Executor executor;
    public final OnSuccessListener successListener;

    public SuccessDispatcher(@NonNull final Executor executor, @NonNull final OnSuccessListener listener) {
        this.executor = executor;
        this.successListener = listener;
    }

    @Override
    public final void onComplete(@NonNull final DetachEvent task) {
        if (!task.isSuccessful()) {
            return;
        }

        // This lock is shared with SuccessRunnable, which reads the listener under it when it
        // later runs.
        synchronized (lock) {
            if (successListener == null) {
                return;
            }
        }
        executor.execute(new SuccessRunnable(this, task));
    }

}

/*
 * Runs an OnCanceledListener when a completed task reports cancellation. It hands a CancelNotifier
 * built from this dispatcher to the executor.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 处理取消通知的线程安全协调CancelListenerDispatcher.
 */
public final class CancelListenerDispatcher implements CompleteListener {
    public final Executor executor;
    public final Object lock = new Object();
    public final OnCanceledListener canceledListener;

    public CancelListenerDispatcher(@NonNull final Executor executor, @NonNull final OnCanceledListener canceledListener) {
        this.executor = executor;
        this.canceledListener = canceledListener;
    }

    @Override
    public final void onComplete(@NonNull final DetachEvent task) {
        if (!task.isCanceled()) {
            return;
        }

        // Checks for a listener under the shared lock before scheduling, so nothing is posted to
        // the executor when no listener is present.
        synchronized (lock) {
            if (canceledListener == null) {
                return;
            }
        }
        executor.execute(new CancelNotifier(this));
    }
}

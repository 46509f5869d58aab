/*
 * The producer side of a TaskImpl. The try methods complete it at most once under its lock, then
 * flush the listener queue, returning false if it was already complete. The constructor that takes
 * a token registers a TaskHolder with it.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @file TaskCompletionSource.java
 * TaskCompletionSource表示控制其底层期货状态的TaskCompletionSource。
 */
public final class TaskCompletionSource<TResult> {

    public final TaskImpl taskImpl = new TaskImpl();

    public TaskCompletionSource() {
    }

    public TaskCompletionSource(@NonNull final CancellationToken cancellationToken) {
        cancellationToken.register(new TaskHolder(this));
    }

    public final boolean trySetException(@NonNull final Exception exception) {
        final TaskImpl task = taskImpl;
        // Checked explicitly because @NonNull is not enforced at run time.
        if (exception == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (task.lock) {
            if (task.complete) {
                return false;
            }
            task.complete = true;
            task.exception = exception;
        }
        // Listeners run without the task lock held, so other threads are not blocked on it while
        // they run.
        task.listenerQueue.flush(task);
        return true;
    }

    /**
     * For example, a first trySetResult("a") returns true and notifies listeners; a later
     * trySetResult("b") or trySetException returns false and leaves "a" in place.
     */
    public final boolean trySetResult(@Nullable final TResult result) {
        final TaskImpl task = taskImpl;
        synchronized (task.lock) {
            if (task.complete) {
                return false;
            }
            task.complete = true;
            task.result = result;
        }
        task.listenerQueue.flush(task);
        return true;
    }

    @NonNull
    public DetachEvent<TResult> getTask() {
        return taskImpl;
    }

    public void setException(@NonNull final Exception exception) {
        taskImpl.setException(exception);
    }

    public void setResult(@Nullable final TResult result) {
        taskImpl.setResult(result);
    }

}

/*
 * Executor job that hands a task's exception to the dispatcher's failure listener while holding
 * the dispatcher's lock, so listener access is serialized with other holders of that lock.
 */
package app.tasks;

import com.google.android.gms.common.internal.Preconditions;

public final class FailureNotifier implements Runnable {
    public final FailureDispatcher owner;
    public final DetachEvent task;

    public FailureNotifier(FailureDispatcher owner, DetachEvent task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.failureListener != null) {
                // The exception is read only once a listener exists; checkNotNull throws a
                // NullPointerException rather than passing a null exception to onFailure.
                Exception exception = task.getException();
                Preconditions.checkNotNull(exception);
                owner.failureListener.onFailure(exception);
            }
        }
    }
}

/*
 * Executor job that, under the owning SafeCompleteListener's lock, passes the stored task to that
 * owner's OnCompleteListener unless the listener is null.
 */
package app.tasks;

public final class CompleteRunnable implements Runnable {
    public final SafeCompleteListener owner;
    public final DetachEvent task;

    public CompleteRunnable(SafeCompleteListener owner, DetachEvent task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onComplete(task);
            }
        }
    }
}

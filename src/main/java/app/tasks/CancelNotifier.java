/*
 * Runs on an executor to deliver a cancel notification: while holding the dispatcher's lock, it
 * calls the dispatcher's canceled listener if one is set.
 */
package app.tasks;

public final class CancelNotifier implements Runnable {
    public final CancelListenerDispatcher owner;

    public CancelNotifier(CancelListenerDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.canceledListener != null) {
                owner.canceledListener.onCanceled();
            }
        }
    }
}

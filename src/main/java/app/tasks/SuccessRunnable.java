/*
 * The runnable that a SuccessDispatcher schedules to deliver the task's result to its listener.
 */
package app.tasks;

public final class SuccessRunnable implements Runnable {
    public final SuccessDispatcher parent;
    public final DetachEvent task;

    public SuccessRunnable(SuccessDispatcher parent, DetachEvent task) {
        this.parent = parent;
        this.task = task;
    }

    @Override
    public final void run() {
        // Holds the dispatcher's lock during the callback, so deliveries through one dispatcher
        // never overlap.
        synchronized (parent.lock) {
            if (parent.successListener != null) {
                parent.successListener.onSuccess(task.getResult());
            }
        }
    }
}

/*
 * Runs a ContinuationListener's continuation on the whole source task and resolves the listener's
 * derived TaskImpl from the task it returns.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

public final class ContinuationRunnable implements Runnable {
    public final ContinuationListener listener;
    public final DetachEvent task;

    public ContinuationRunnable(ContinuationListener listener, DetachEvent task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        DetachEvent result;

        try {
            // The continuation receives the task itself, so it can inspect a failure or
            // cancellation. Any exception it throws, including CancellationException, fails the
            // derived task.
            result = (DetachEvent) listener.continuation.then(task);
        } catch (final RuntimeExecutionException e) {
            if (e.getCause() instanceof Exception) {
                listener.taskImpl.setException((Exception) e.getCause());
            } else {
                listener.taskImpl.setException(e);
            }
            return;
        } catch (final Exception e) {
            listener.taskImpl.setException(e);
            return;
        }

        // A null return becomes a NullPointerException failure; otherwise the listener waits on
        // the returned task through the direct executor.
        if (result == null) {
            listener.onFailure((new NullPointerException("Continuation returned null")));
        } else {
            result.addOnSuccessListener(TaskExecutors.DIRECT_EXECUTOR, listener);
            result.addOnFailureListener(TaskExecutors.DIRECT_EXECUTOR, listener);
            result.addOnCanceledListener(TaskExecutors.DIRECT_EXECUTOR, listener);
        }
    }
}

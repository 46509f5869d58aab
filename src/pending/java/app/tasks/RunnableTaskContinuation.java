/*
 * Executor job that runs the owner's continuation on the given task and settles the owner's
 * taskImpl with the outcome.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

public final class RunnableTaskContinuation implements Runnable {
    public final CompletionDispatcher owner;
    public final DetachEvent task;

    public RunnableTaskContinuation(CompletionDispatcher owner, DetachEvent task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // A canceled input cancels the output without calling the continuation.
        if (task.isCanceled()) {
            owner.taskImpl.cancel();
            return;
        }

        Object result;
        try {
            result = this.owner.continuation.then(task);
        } catch (RuntimeExecutionException e) {
            if (e.getCause() instanceof Exception) {
                owner.taskImpl.setException((Exception) e.getCause());
            } else {
                owner.taskImpl.setException(e);
            }
            return;
        } catch (Exception e) {
            owner.taskImpl.setException(e);
            return;
        }
        // Reached only when then returned normally; a null result is passed to setResult
        // unchanged.
        owner.taskImpl.setResult(result);
    }
}

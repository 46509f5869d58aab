/*
 * Bridges a SuccessContinuation to a TaskImpl: onComplete hands this listener and the task to an
 * ActionRunnable on the stored executor, while the success, failure and cancel callbacks copy the
 * matching outcome straight into source.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class TaskContinuationListener<TResult, TContinuationResult>
        implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, CompleteListener {

    public final Executor executor;
    public final SuccessContinuation continuation;
    public final TaskImpl source;

    public TaskContinuationListener(@NonNull Executor executor,
                             @NonNull SuccessContinuation continuation,
                             @NonNull TaskImpl taskCompletionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = taskCompletionSource;
    }



    @Override
    public void onComplete(@NonNull DetachEvent task) {
        executor.execute(new ActionRunnable(0, this, task));
    }

    /**
     * Each outcome callback maps one-to-one onto source: cancel to cancel, failure to
     * setException, success to setResult.
     */
    @Override
    public void onCanceled() {
        source.cancel();
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        source.setException(e);
    }

    @Override
    public void onSuccess(TContinuationResult taskResult) {
        source.setResult(taskResult);
    }
}

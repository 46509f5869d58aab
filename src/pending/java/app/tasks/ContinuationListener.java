/*
 * Links a source task to a derived TaskImpl. onComplete schedules a ContinuationRunnable on the
 * executor. When the continuation returns a new task, this same object is registered on it, so
 * that task's success, failure or cancellation is copied into taskImpl.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 在执行器上运行延续并把结果转发给任务的监听器.
 */
public final class ContinuationListener<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener,
        CompleteListener {
    public final Executor executor;
    public final Continuation2 continuation;
    public final TaskImpl taskImpl;

    public ContinuationListener(@NonNull final Executor executor, @NonNull final Continuation2 continuation, @NonNull final TaskImpl taskImpl) {
        this.executor = executor;
        this.continuation = continuation;
        this.taskImpl = taskImpl;
    }

    @Override
    public final void onComplete(@NonNull final DetachEvent task) {
        // The continuation runs on the completing thread only when the executor is a
        // DirectExecutor.
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onCanceled() {
        taskImpl.setCanceled();
    }

    @Override
    public final void onFailure(@NonNull final Exception exception) {
        taskImpl.setException(exception);
    }

    @Override
    public final void onSuccess(final TContinuationResult result) {
        taskImpl.setResult(result);
    }

}

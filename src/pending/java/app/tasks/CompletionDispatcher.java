/*
 * A completion listener that, for any outcome, schedules a RunnableTaskContinuation on its
 * executor with itself and the finished task. It keeps the continuation and the target TaskImpl
 * for that runnable to use.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 在执行器上运行延续的完成监听器.
 */
public final class CompletionDispatcher implements CompleteListener {
    public final Executor executor;
    public final Continuation2 continuation;
    public final TaskImpl taskImpl;

    public CompletionDispatcher(@NonNull final Executor executor, @NonNull final Continuation2 continuation, @NonNull final TaskImpl taskImpl) {
        this.executor = executor;
        this.continuation = continuation;
        this.taskImpl = taskImpl;
    }

    @Override
    public final void onComplete(@NonNull final DetachEvent task) {
        executor.execute(new RunnableTaskContinuation(this, task));
    }
}

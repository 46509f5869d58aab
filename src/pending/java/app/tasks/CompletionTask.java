/*
 * Cancellation token backed by a Void TaskImpl: cancellation counts as requested once that task
 * completes, and each registered holder's task is canceled when it succeeds.
 */
package app.tasks;

import androidx.annotation.NonNull;

public final class CompletionTask extends CancellationToken {

    public final TaskImpl<Void> completionSource = new TaskImpl<>();




    @NonNull
    @Override
    public CompletionTask register(@NonNull TaskHolder taskHolder) {
        // The listener is invoked through the main-thread executor.
        completionSource.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new VoidSuccessListener(taskHolder));
        return this;
    }

    @Override
    public boolean isCancellationRequested() {
        return completionSource.isComplete();
    }
}

/*
 * Owns a CompletionTask and exposes it as the token. cancel completes that task's underlying
 * TaskImpl at most once with a null result, then flushes its listeners outside the lock.
 */
package app.tasks;

import androidx.annotation.NonNull;

public final class CancellationTokenSource {
    public final CompletionTask source = new CompletionTask();

    public final void cancel() {
        final TaskImpl taskImpl = source.completionSource;
        synchronized (taskImpl.lock) {
            if (taskImpl.complete) {
                return;
            }
            taskImpl.complete = true;
            taskImpl.result = null;
        }
        taskImpl.listenerQueue.flush(taskImpl);
    }

    @NonNull
    public CancellationToken getToken() {
        return source;
    }
}

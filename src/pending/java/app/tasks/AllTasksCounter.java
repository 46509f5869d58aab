/*
 * Folds the outcomes of totalCount tasks into one Void TaskImpl. Each callback bumps its counter
 * under the lock and then calls checkCompletion, which settles source once the three counters add
 * up to totalCount.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutionException;

/**
 * Helper for combining the results of multiple Tasks.
 */
public final class AllTasksCounter<T>
        implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {

    public final Object lock = new Object();

    public final TaskImpl<Void> source;
    public final int totalCount;
    public int successCount = 0;
    public int failureCount = 0;
    public int cancelCount = 0;

    /**
     * Holds the latest failure; each onFailure overwrites it, so the wrapped cause is the last
     * exception seen.
     */
    public Exception exception;
    public boolean canceled;

    public AllTasksCounter(int totalCount, TaskImpl<Void> taskCompletionSource) {
        this.totalCount = totalCount;
        this.source = taskCompletionSource;
    }

    /**
     * Callers hold the lock. Any failure wins over any cancel. Example: with totalCount 3 and one
     * success, one failure and one cancel, source gets an ExecutionException saying "1 out of 3
     * underlying tasks failed".
     */
    public final void checkCompletion() {
        // The equality check fires on the callback that brings the sum to totalCount; with
        // totalCount 0 no callback can make the sum match, so source is not settled here.
        if (successCount + failureCount + cancelCount == totalCount) {
            if (exception != null) {
                source.setException(new ExecutionException(
                        failureCount + " out of " + totalCount + " underlying tasks failed", exception));
            } else if (canceled) {
                source.cancel();
            } else {
                source.setResult(null);
            }
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (lock) {
            cancelCount++;
            canceled = true;
            checkCompletion();
        }
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        synchronized (lock) {
            failureCount++;
            this.exception = e;
            checkCompletion();
        }
    }

    @Override
    public final void onSuccess(Object t) {
        synchronized (lock) {
            successCount++;
            checkCompletion();
        }
    }
}

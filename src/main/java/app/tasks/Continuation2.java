/*
 * A continuation that receives the completed task itself, not just its result, and may throw any
 * Exception.
 */
package app.tasks;

import androidx.annotation.NonNull;

public interface Continuation2<TResult, TContinuationResult> {
    TContinuationResult then(@NonNull DetachEvent<TResult> task) throws Exception;
}

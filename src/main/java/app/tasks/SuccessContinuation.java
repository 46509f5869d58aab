/*
 * A continuation that turns a successful result into another task, which must not be null;
 * throwing fails the chain.
 */
package app.tasks;

import androidx.annotation.NonNull;

/**
 * 返回{@link DetachEvent}的延续操作，指示何时解析延续操作.
 *
 */
public interface SuccessContinuation<TResult, TContinuationResult> {

    @NonNull
    DetachEvent<TContinuationResult> then(TResult tResult) throws Exception;
}

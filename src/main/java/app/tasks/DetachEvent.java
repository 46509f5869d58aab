/*
 * Declares the contract of an asynchronous task without holding any state itself: subclasses
 * supply the state queries, the result and exception accessors, and the registrations. Each
 * listener and continuation is paired with an Executor. Every registration returns a DetachEvent,
 * so calls can be chained. Continuations yield a task of a new result type, while listeners keep
 * TResult.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation: it completes once, with a result, an exception, or as
 * canceled, and hands the outcome to the listeners and continuations added to it.
 */
public abstract class DetachEvent<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result; throws when the task failed, was canceled or is not complete yet. */
    @Nullable
    public abstract TResult getResult();

    /**
     * Marked nullable, so callers must check it before use.
     */
    @Nullable
    public abstract Exception getException();

    /**
     * Each add method returns a DetachEvent of the same result type, so registrations can be
     * chained in one expression.
     */
    @NonNull
    public abstract DetachEvent<TResult> addOnSuccessListener(@NonNull Executor executor,
            @NonNull OnSuccessListener<? super TResult> listener);

    @NonNull
    public abstract DetachEvent<TResult> addOnFailureListener(@NonNull Executor executor,
            @NonNull OnFailureListener listener);

    @NonNull
    public abstract DetachEvent<TResult> addOnCanceledListener(@NonNull Executor executor,
            @NonNull OnCanceledListener listener);

    /**
     * The complete listener is typed on exactly TResult, not on ? super TResult as the success
     * listener is.
     */
    @NonNull
    public abstract DetachEvent<TResult> addOnCompleteListener(@NonNull Executor executor,
            @NonNull OnCompleteListener<TResult> listener);

    /** A task with the continuation's result, run once this task completes. */
    @NonNull
    public abstract <TContinuationResult> DetachEvent<TContinuationResult> continueWith(
            @NonNull Executor executor, @NonNull Continuation2<TResult, TContinuationResult> continuation);

    /** A task that completes as the task the continuation returns does. */
    @NonNull
    public abstract <TContinuationResult> DetachEvent<TContinuationResult> continueWithTask(
            @NonNull Executor executor,
            @NonNull Continuation2<TResult, DetachEvent<TContinuationResult>> continuation);

    /** A task that completes as the task the continuation returns for this task's result does. */
    @NonNull
    public abstract <TContinuationResult> DetachEvent<TContinuationResult> onSuccessTask(
            @NonNull Executor executor, @NonNull SuccessContinuation<TResult, TContinuationResult> continuation);
}

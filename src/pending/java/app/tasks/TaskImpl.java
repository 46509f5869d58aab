/*
 * A task is completed once, by setResult, setException or cancel. Each of these sets complete
 * under lock and then flushes the listener queue outside the lock. A listener added after
 * completion is flushed immediately. continueWith, continueWithTask and onSuccessTask each create
 * a new TaskImpl and attach a dispatcher that receives it, to be completed from this task's
 * outcome.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The task that {@link TaskCompletionSource} and the continuations complete. The state is guarded
 * by {@link #lock}; the listeners run from {@link #listenerQueue} once the task is complete.
 */
public final class TaskImpl<TResult> extends DetachEvent<TResult> {
    public final Object lock = new Object();
    public final ListenerQueue listenerQueue = new ListenerQueue();
    public boolean complete;
    /**
     * Volatile because isCanceled reads it without the lock; it is set only together with
     * complete, inside cancel.
     */
    public volatile boolean canceled;
    @Nullable
    public Object result;
    @Nullable
    public Exception exception;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // A canceled task is never successful, even though its exception stays null.
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TResult getResult() {
        synchronized (lock) {
            // The checks run in order: incomplete, then canceled, then failed. A canceled task
            // therefore throws CancellationException rather than returning its null result.
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return (TResult) result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public void setResult(@Nullable Object newResult) {
        synchronized (lock) {
            // A second completion throws here, so each task must be completed exactly once by
            // these setters; cancel is the path that tolerates losing the race.
            checkNotComplete();
            complete = true;
            result = newResult;
        }
        // The flush runs after the lock is released, so listener code never runs while holding
        // lock.
        listenerQueue.flush(this);
    }

    public void setException(@NonNull Exception newException) {
        // Checked by hand because @NonNull is only an annotation and does not stop a null at run
        // time.
        if (newException == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            exception = newException;
        }
        listenerQueue.flush(this);
    }

    /** Completes the task as canceled; false when it was already complete. */
    public boolean cancel() {
        synchronized (lock) {
            // Unlike setResult and setException, an already completed task is left untouched and
            // nothing is thrown.
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        listenerQueue.flush(this);
        return true;
    }

    /**
     * Same as cancel, with the boolean result dropped.
     */
    public void setCanceled() {
        cancel();
    }

    private void checkNotComplete() {
        // Reads complete without taking the lock itself; both callers already hold lock.
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /** Runs the listeners at once when the task has already completed. */
    private void flushIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listenerQueue.flush(this);
    }

    private DetachEvent<TResult> addListener(CompleteListener listener) {
        // The listener is queued first and the queue is then flushed if the task is complete.
        // Whichever order this and a completing thread take, a flush runs after the listener is
        // queued.
        listenerQueue.addListener(listener);
        flushIfComplete();
        return this;
    }

    @Override
    public DetachEvent<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        // Each listener kind is wrapped together with its executor and goes through the same queue
        // and flush path.
        return addListener(new SuccessDispatcher(executor, listener));
    }

    @Override
    public DetachEvent<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return addListener(new FailureDispatcher(executor, listener));
    }

    @Override
    public DetachEvent<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return addListener(new CancelListenerDispatcher(executor, listener));
    }

    @Override
    public DetachEvent<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return addListener(new SafeCompleteListener(executor, listener));
    }

    @Override
    public <TContinuationResult> DetachEvent<TContinuationResult> continueWith(Executor executor,
            Continuation2<TResult, TContinuationResult> continuation) {
        // The new task is returned before this one completes; the dispatcher is given it to
        // complete later.
        TaskImpl<TContinuationResult> next = new TaskImpl<>();
        addListener(new CompletionDispatcher(executor, continuation, next));
        return next;
    }

    @Override
    public <TContinuationResult> DetachEvent<TContinuationResult> continueWithTask(Executor executor,
            Continuation2<TResult, DetachEvent<TContinuationResult>> continuation) {
        TaskImpl<TContinuationResult> next = new TaskImpl<>();
        addListener(new ContinuationListener(executor, continuation, next));
        return next;
    }

    @Override
    public <TContinuationResult> DetachEvent<TContinuationResult> onSuccessTask(Executor executor,
            SuccessContinuation<TResult, TContinuationResult> continuation) {
        TaskImpl<TContinuationResult> next = new TaskImpl<>();
        addListener(new TaskContinuationListener(executor, continuation, next));
        return next;
    }
}

/*
 * Opens a one-shot latch on the first success, failure or cancel callback, so a thread blocked on
 * the latch resumes whichever outcome arrives.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

/**
 * Helper for waiting for a Task's completion.
 */
public final class CompletionWaiter<T>
        implements OnSuccessListener<Object>,
        OnFailureListener,
        OnCanceledListener {

    /**
     * Count of one: the first callback releases waiters, and later callbacks find it already at
     * zero.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public final void onCanceled() {
        latch.countDown();
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        latch.countDown();
    }

    @Override
    public final void onSuccess(Object t) {
        latch.countDown();
    }
}

/*
 * A thread-safe FIFO of completion listeners that a finished task drains. addListener appends
 * under the lock, and flush hands the task to each queued listener in insertion order.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;

public final class ListenerQueue {
    public final Object lock = new Object();
    @Nullable
    public ArrayDeque listeners;
    public boolean flushing;

    public final void addListener(@NonNull final CompleteListener completeListener) {
        synchronized (lock) {
            if (listeners == null) {
                listeners = new ArrayDeque();
            }

            listeners.add(completeListener);
        }
    }

    public final void flush(@NonNull final DetachEvent task) {
        synchronized (lock) {
            // If another thread is already flushing, its loop keeps polling until the queue is
            // empty, so it also picks up anything queued now. For example, with A and B queued, it
            // runs A, then B, and then resets the flag.
            if (listeners == null || flushing) {
                return;
            }

            flushing = true;
        }

        while (true) {
            CompleteListener listener;
            synchronized (lock) {
                listener = (CompleteListener) listeners.poll();

                if (listener == null) {
                    flushing = false;
                    return;
                }
            }

            listener.onComplete(task);
        }

    }
}

package mlkit.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Deque;

/** A wrapper to record the currently executing Runnables to the local queue. */
public final class LocalQueueRunnable implements Runnable {
    public final Runnable task;

    public LocalQueueRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        Runnable task = this.task;
        // Set per thread by QueueInitRunnable; a pool thread created without it fails the null
        // check.
        Deque localQueue = (Deque) ThreadLocalSequentialExecutor.localQueue.get();
        Preconditions.checkNotNull(localQueue);
        // The head of the deque is the task currently running on this thread.
        localQueue.add(task);
        // If the queue size is not one, we can infer that there is an existing running task currently
        // run by the thread. Record this task to the local queue only without running the task
        // directly, which guarantees the sequential calling.
        if (localQueue.size() > 1) {
            return;
        }
        while (true) {
            task.run();
            // Removed only after run returns; a throwing task stays at the head and later tasks on
            // this thread are only queued.
            localQueue.removeFirst();
            task = (Runnable) localQueue.peekFirst();
            if (task == null) {
                return;
            }
        }
    }
}

package mlkit.tasks;

import java.util.ArrayDeque;

/** A wrapper to initialize the local queue earlier before running the task. */
public final class QueueInitRunnable implements Runnable {
    public final Runnable delegate;

    public QueueInitRunnable(Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        Runnable delegate = this.delegate;
        // A new empty deque per thread start, so LocalQueueRunnable never sees null on pool
        // threads.
        ThreadLocalSequentialExecutor.localQueue.set(new ArrayDeque<Runnable>());

        delegate.run();
    }
}

/*
 * Thread factory that wraps each runnable in QueueInitRunnable before delegating, so every new
 * pool thread installs a fresh thread-local queue before running work.
 */
package mlkit.tasks;

import java.util.concurrent.ThreadFactory;

/**
 * The thread factory for the {@link ThreadLocalSequentialExecutor}.
 */
public final class QueueResettingThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;

    public QueueResettingThreadFactory(ThreadFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Thread newThread(Runnable r) {
        return this.delegate.newThread(new QueueInitRunnable(r));
    }
}

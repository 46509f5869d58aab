/*
 * Runs each command synchronously on the calling thread, so listeners registered with it fire
 * inside the call that completes the task.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * {@link Executor}，它以接收Runnable的同一线程执行Runnable
 *
 */
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(@NonNull final Runnable command) {
        command.run();
    }
}

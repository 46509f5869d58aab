/*
 * Base for work run against the service: subclasses put the body in execute, and run forwards any
 * Exception it throws to the optional TaskCompletionSource.
 */
package app.split.ingest;

import androidx.annotation.Nullable;

import app.tasks.TaskCompletionSource;

public abstract class SplitInstallTask implements Runnable {

    @Nullable
    public final TaskCompletionSource listener;

    public SplitInstallTask() {
        this.listener = null;
    }

    public SplitInstallTask(@Nullable TaskCompletionSource taskCompletionSource) {
        this.listener = taskCompletionSource;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            TaskCompletionSource taskCompletionSource = this.listener;
            if (taskCompletionSource != null) {
                taskCompletionSource.trySetException(e);
            }
        }
    }

    public abstract void execute();
}

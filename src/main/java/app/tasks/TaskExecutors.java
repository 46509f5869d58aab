/*
 * Holds two shared executors: a DirectExecutor and a MainThreadExecutor exposed as MAIN_THREAD.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    public static final DirectExecutor DIRECT_EXECUTOR = new DirectExecutor();


    @NonNull
    public static final Executor MAIN_THREAD = new MainThreadExecutor();
}

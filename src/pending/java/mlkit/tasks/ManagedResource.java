package mlkit.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.common.MlKitException;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.tasks.CancellationToken;
import app.tasks.CancellationTokenSource;
import app.tasks.DetachEvent;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskImpl;

/** The managed resource that is responsible for loading and releasing the native resource. */
public abstract class ManagedResource {
    // Ref count of the current users of this resource. It is decremented on each release, and
    // once it becomes zero the resource is freed.
    public final AtomicInteger refCount = new AtomicInteger(0);
    // The loaded state maintains if the resource is loaded or not.
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    // A background executor that runs the tasks of this resource sequentially to avoid
    // concurrency issues.
    @NonNull
    public final SequentialExecutor executor = new SequentialExecutor();

    public boolean isLoaded() {
        return this.loaded.get();
    }

    /**
     * Called on the worker thread by {@link ReleaseTask} once the ref count drops to zero.
     */
    @WorkerThread
    public abstract void load();

    /**
     * Worker-thread hook of the subclass that may fail with an {@link MlKitException}.
     */
    @VisibleForTesting
    @WorkerThread
    public abstract void unload() throws MlKitException;

    /**
     * Runs provided {@link Callable} function using provided {@link Executor} when the managed
     * resource is valid. Cancels the call if {@link CancellationToken} is provided and its state is
     * cancelled.
     *
     * @throws IllegalStateException if the current ref count is not positive.
     */
    @NonNull
    public final <T> DetachEvent<T> call(
            @NonNull Executor userExecutor,
            @NonNull Callable<T> callable,
            @NonNull CancellationToken cancellationToken) {

        // Callers must hold a reference; calling after the last release fails immediately.
        Preconditions.checkState(this.refCount.get() > 0);

        /**
         * Returns predefined cancelled DetachEvent
         */
        if (cancellationToken.isCancellationRequested()) {
            // An already cancelled token yields a cancelled task without queuing any work.
            TaskImpl<T> task = new TaskImpl<>();
            task.setCanceled();
            return task;
        }

        CancellationTokenSource source = new CancellationTokenSource();
        // The completion source is tied to the internal token, so cancelling source cancels the
        // returned task.
        TaskCompletionSource completer =
                new TaskCompletionSource<>(source.getToken());

        CancellationAwareExecutor wrappedExecutor = new CancellationAwareExecutor(userExecutor, cancellationToken, source,
                completer);
        CancellableTask cancellableTask = new CancellableTask(this, cancellationToken, source, callable,
                completer);
        // Queued on the sequential executor so calls and releases of one resource never overlap
        // and run in submission order.
        executor.execute(cancellableTask,
                wrappedExecutor);
        return completer.getTask();
    }

    /**
     * Release this managed resource using provided user calling {@link Executor}.
     *
     * @throws IllegalStateException if the current ref count is not positive.
     */
    @NonNull
    public final DetachEvent<Void> release(@NonNull Executor userExecutor) {
        // Checked on the caller thread; the decrement itself happens later when ReleaseTask runs.
        Preconditions.checkState(this.refCount.get() > 0);
        TaskCompletionSource completer = new TaskCompletionSource();
        ReleaseTask task = new ReleaseTask(this, completer);
        this.executor.execute(task, userExecutor);
        return completer.getTask();
    }
}

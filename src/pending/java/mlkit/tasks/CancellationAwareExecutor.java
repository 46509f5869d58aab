package mlkit.tasks;

import java.util.concurrent.Executor;

import app.tasks.CancellationToken;
import app.tasks.CancellationTokenSource;
import app.tasks.TaskCompletionSource;

/**
 * {@link Executor} that wraps second executor and also provide cancellation-aware capability.
 *
 * <p>If the second executor fails to enqueue the task, it cancels the internal
 * {@link CancellationTokenSource} when the supplied {@link CancellationToken} has requested
 * cancellation, and otherwise fails the task with the thrown exception.
 */
public final class CancellationAwareExecutor implements Executor {
    public final Executor executor;

    public final CancellationToken cancellationToken;
    public final CancellationTokenSource source;
    public final TaskCompletionSource completer;

    public CancellationAwareExecutor(
            Executor executor,
            CancellationToken cancellationToken,
            CancellationTokenSource source,
            TaskCompletionSource completer) {
        this.executor = executor;
        this.cancellationToken = cancellationToken;
        this.source = source;
        this.completer = completer;
    }

    @Override
    public void execute(final Runnable runnable) {
        // A RuntimeException from the wrapped executor means the runnable was never queued, so the
        // task must be completed here.
        Executor executor = this.executor;
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            CancellationToken cancellationToken = this.cancellationToken;
            // A cancellation already requested by the caller turns the failure into a cancelled
            // task instead of an exception.
            if (cancellationToken.isCancellationRequested()) {
                source.cancel();
            } else {
                completer.setException(e);
            }
            // Rethrows the exception here to make sure it still fails the caller loudly.
            throw e;
        }
    }
}

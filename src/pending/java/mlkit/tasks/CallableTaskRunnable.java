package mlkit.tasks;

import com.google.mlkit.common.MlKitException;

import java.util.concurrent.Callable;

import app.tasks.TaskCompletionSource;

/**
 * {@link Runnable} that runs a {@link Callable} and completes the task with its result.
 *
 * <p>Any failure other than an {@link MlKitException} is wrapped into an {@link MlKitException}.
 */
public final class CallableTaskRunnable implements Runnable {
    public final Callable callable;
    public final TaskCompletionSource completer;

    public CallableTaskRunnable(Callable callable,
                         TaskCompletionSource completer) {
        this.callable = callable;
        this.completer = completer;
    }

    @Override
    public void run() {
        Callable callable = this.callable;
        TaskCompletionSource completer = this.completer;
        Object result;
        // A checked MlKitException passes through unchanged; any other Exception is wrapped with
        // code 13 and keeps the original as cause.
        try {
            result = callable.call();
        } catch (MlKitException e) {
            completer.setException(e);
            return;
        } catch (Exception error) {
            completer.setException(
                    new MlKitException(
                            "Internal error has occurred when executing ML Kit tasks", 13, error));
            return;
        }

        // Reached only when call() returned normally; Errors thrown by the callable are not caught
        // and leave the task incomplete.
        completer.setResult(result);
    }
}

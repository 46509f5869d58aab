/*
 * Runs a subclass's remote call through doExecute2 and turns every failure into an exceptional
 * completion of the shared completion source. Remote failures become an ApiException built from a
 * Status, and runtime failures are passed on as they are.
 */
package app.api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import app.tasks.TaskCompletionSource;

/**
 * An {@link ApiCallBase} that reports failures to a task completion source.
 */
public abstract class ApiCallTask extends ApiCallBase {
    public final TaskCompletionSource completer;

    public ApiCallTask(int methodKey, TaskCompletionSource completer) {
        super(methodKey);
        this.completer = completer;
    }

    public abstract void doExecute2(ClientConnection result) throws RemoteException;

    @Override
    public final void doExecute(ClientConnection result) throws DeadObjectException {
        // A dead binder is reported to the task and then rethrown, so the caller also sees the
        // lost connection. Other remote failures are only reported.
        try {
            doExecute2(result);
        } catch (DeadObjectException e) {
            onStatusError(ApiResultCallback.statusFromException(e));
            throw e;
        } catch (RemoteException e) {
            onStatusError(ApiResultCallback.statusFromException(e));
        } catch (RuntimeException e) {
            completer.trySetException(e);
        }
    }

    @Override
    public final void onStatusError(@NonNull Status status) {
        ApiException exception = new ApiException(status);
        completer.trySetException(exception);
    }

    @Override
    public final void onRuntimeError(@NonNull RuntimeException e) {
        completer.trySetException(e);
    }

    /**
     * Empty, so no ResultHolder keeps track of this call's task.
     */
    @Override
    public void onNotify(@NonNull ResultHolder holder, boolean b) {
    }
}

/*
 * Adapts a TaskApiCall into an ApiCallBase. doExecute hands the connection's client and the
 * completion source to the spec, and any failures complete that source exceptionally here.
 * Required features and the auto-resolve flag come straight from the spec. onNotify records the
 * task in the holder's pendingTasks map and attaches a TaskCleanupListener to it.
 */
package app.api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import app.tasks.TaskCompletionSource;

/**
 * Runs a {@link TaskApiCall} and reports its outcome through a task completion source.
 */
public final class SpecApiCall extends ApiCallBase {
    public final ListenerMarker callbacks;
    public final TaskCompletionSource completionSource;
    public final TaskApiCall spec;
    public SpecApiCall(int methodKey, TaskApiCall spec,
            TaskCompletionSource completionSource, ListenerMarker callbacks) {
        super(methodKey);
        this.completionSource = completionSource;
        this.spec = spec;
        this.callbacks = callbacks;
        // Method key 2 cannot be combined with a spec whose ILil flag is set, and the constructor
        // rejects that pairing before the object can be used.
        if (methodKey == 2 && spec.ILil) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void doExecute(ClientConnection result) throws DeadObjectException {
        TaskCompletionSource completionSource = this.completionSource;
        try {
            this.spec.doExecute((com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO) result.client,
                    completionSource);
        } catch (DeadObjectException e) {
            throw e;
        } catch (RemoteException e2) {
            onStatusError(ApiResultCallback.statusFromException(e2));
        } catch (RuntimeException e3) {
            completionSource.trySetException(e3);
        }
    }

    @Override
    public final void onStatusError(@NonNull Status status) {
        // The cast requires callbacks to be an EmptyCallback; calling getClass also makes a null
        // callbacks throw here.
        EmptyCallback unregistrationListener = (EmptyCallback) this.callbacks;
        unregistrationListener.getClass();
        // A status whose I1I is not null yields a ResolvableApiException; any other status yields
        // a plain ApiException.
        ApiException exception = (status.I1I != null) ? new ResolvableApiException(
                status) : new ApiException(status);
        this.completionSource.trySetException(exception);
    }

    @Override
    public final void onRuntimeError(@NonNull RuntimeException e) {
        this.completionSource.trySetException(e);
    }

    @Override
    public final void onNotify(@NonNull ResultHolder holder,
            boolean z) {
        holder.pendingTasks.put(completionSource, (Boolean) z);
        completionSource.getTask().ILil(new TaskCleanupListener(holder, completionSource));
    }

    @Override
    @Nullable
    public final Feature[] getRequiredFeatures(ClientConnection clientConnection) {
        return this.spec.IL1Iii;
    }

    @Override
    public final boolean shouldAutoResolve(ClientConnection theirClient) {
        return this.spec.ILil;
    }
}

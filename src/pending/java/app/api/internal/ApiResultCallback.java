/*
 * Abstract base for an API call with an int feature code: subclasses run it against a
 * ClientConnection in doExecute and report outcomes through the status, runtime-error and notify
 * hooks.
 */
package app.api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public abstract class ApiResultCallback {
    public final int featureCode;

    public ApiResultCallback(int i) {
        this.featureCode = i;
    }

    public static Status statusFromException(RemoteException remoteException) {
        // Remote failures become status code 19 with a "SimpleName: message" text; for example, a
        // DeadObjectException with no message gives "DeadObjectException: null".
        return new Status(19, remoteException.getClass().getSimpleName() + ": " + remoteException.getLocalizedMessage());
    }

    public abstract void doExecute(ClientConnection clientConnection) throws DeadObjectException;

    public abstract void onStatusError(@NonNull Status status);

    public abstract void onRuntimeError(@NonNull RuntimeException runtimeException);

    public abstract void onNotify(@NonNull ResultHolder resultHolder, boolean z);
}

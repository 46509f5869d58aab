/*
 * Binder stub for the IStatusCallback interface. Transaction code 1 reads a Status from the parcel
 * and completes the holder's task with that status and Boolean.TRUE. Any other code returns false,
 * marking it as unhandled.
 */
package app.api.internal;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import app.gms.support.ParcelReader;
import app.gms.support.StubBinder;

public abstract class StatusCallbackStub extends StubBinder {

    public StatusCallbackStub() {
        super("com.google.android.gms.common.api.internal.IStatusCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, @NonNull Parcel data, @NonNull Parcel reply) throws
            RemoteException {
        if (code == 1) {
            Status status = (Status) ParcelReader.readTypedObject(data, Status.CREATOR);
            ParcelReader.enforceNoDataAvail(data);
            // This stub must itself be a ModuleInstallTaskHolder, whose taskSource receives the
            // result.
            moduleinstall.ModuleInstallTaskHolder newTaskStatusCallback = (moduleinstall.ModuleInstallTaskHolder) this;
            StatusCompleter.completeWithStatus(status, Boolean.TRUE, newTaskStatusCallback.taskSource);
            return true;
        }
        return false;
    }
}

package app.api.internal;

import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * Defines a method of calling a remote service.
 */
public interface RemoteCall<T, U> {

    /**
     * Throws RemoteException so callers can tell binder failures from runtime errors.
     */
    void invoke(@NonNull com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO client,
            @NonNull Object result) throws RemoteException;

}

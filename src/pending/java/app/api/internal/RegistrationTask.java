/*
 * Call task, built with code 3, that runs a NavigationEntry's registration method on a client
 * connection. When the method has a listener key, it also records the entry in the connection's
 * listenerRegistrations. Auto-resolve and required features are read straight from that
 * registration method.
 */
package app.api.internal;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import app.tasks.TaskCompletionSource;

public final class RegistrationTask extends ApiCallTask {
    public final NavigationEntry registration;

    public RegistrationTask(NavigationEntry registration,
            TaskCompletionSource taskCompletionSource) {
        super(3, taskCompletionSource);
        this.registration = registration;
    }

    @Override
    public final void onNotify(@NonNull ResultHolder resultHolder, boolean z) {}

    @Override
    public final void executeOnClient(ClientConnection clientConnection) throws RemoteException {
        NavigationEntry registrationEntry = this.registration;
        // The call runs before the entry is recorded, so if execute throws RemoteException,
        // nothing is added to listenerRegistrations.
        registrationEntry.registrationMethod.execute(clientConnection.client, taskSource);
        ListenerHolder.ListenerKey listenerKey = registrationEntry.registrationMethod.getListenerKey();
        // Registrations without a listener key are run but not tracked on the connection.
        if (listenerKey != null) {
            clientConnection.listenerRegistrations
                    .put(listenerKey, registrationEntry);
        }
    }

    @Override
    public final boolean shouldAutoResolve(ClientConnection clientConnection) {
        return this.registration.registrationMethod.autoResolve;
    }

    @Override
    @Nullable
    public final Feature[] getRequiredFeatures(ClientConnection clientConnection) {
        return this.registration.registrationMethod.getRequiredFeatures();
    }
}

/*
 * A registration method whose work comes from a builder: the constructor hands the holder,
 * features, auto-resolve flag and internal id to RegistrationMethod, and execute passes the client
 * and completer to the builder's registerAction.
 */
package app.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

import app.tasks.TaskCompletionSource;

public final class ListenerRegisterTask extends RegistrationMethod {
    public final ListenerRegistrationBuilder registerAction;

    public ListenerRegisterTask(ListenerRegistrationBuilder registerListenerBuilder, ListenerHolder listenerHolder, Feature[] features, boolean autoResolve, int internalId) {
        super(listenerHolder, features, autoResolve, internalId);

        registerAction = registerListenerBuilder;
    }

    @Override
    public final void execute(final com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO client, final TaskCompletionSource completer) throws RemoteException {
        registerAction.registerAction.invoke(client, completer);
    }
}

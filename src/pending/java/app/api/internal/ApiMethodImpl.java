/*
 * Method object that hands its key to the base class and runs the manager's unregister action with
 * the adapter and task source.
 */
package app.api.internal;

import android.os.RemoteException;

import app.tasks.TaskCompletionSource;

public final class ApiMethodImpl extends BaseApiMethod {
    public final ListenerRegistrationBuilder manager;

    public ApiMethodImpl(ListenerRegistrationBuilder manager, ListenerHolder.ListenerKey key) {
        super(key);
        this.manager = manager;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO adapter,
            TaskCompletionSource taskCompletionSource) throws RemoteException {
        // Any RemoteException thrown by the action propagates to the caller.
        this.manager.unregisterAction.invoke(adapter, taskCompletionSource);
    }

}

/*
 * Receives a connection result through IL1Iii and posts it to the owner's handler inside a
 * DispatchResultRunnable, so handling happens on that handler's thread. dispatchResult looks up
 * the ClientConnection registered under this handler's key in the owner's clientConnections and
 * passes the result to its onConnectionFailed.
 */
package app.api.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public final class ApiConnectionHandler implements com.google.android.gms.common.internal.u3007Ooo.u3007O8, WorkerMarker {
    public final com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO callbacks;
    public final ApiKey key;

    public final AuthCredentialFactory owner;

    @Nullable
    public com.google.android.gms.common.internal.u3007O clientSettings = null;

    @Nullable
    public Set pendingScopes = null;

    public boolean resolving = false;

    public ApiConnectionHandler(AuthCredentialFactory authCredentialFactory,
            com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO callbacks, ApiKey key) {
        this.owner = authCredentialFactory;
        this.callbacks = callbacks;
        this.key = key;
    }

    @Override // com.google.android.gms.common.internal.u3007Ooo.u3007O8
    public final void IL1Iii(@NonNull ConnectionResult connectionResult) {
        // The runnable gets this handler and the result, so the caller's thread returns right
        // after posting.
        this.owner.handler.post(new DispatchResultRunnable(this, connectionResult));
    }

    @WorkerThread
    public final void dispatchResult(ConnectionResult connectionResult) {
        // If no connection is registered under this key, the result is dropped without any notice.
        ClientConnection clientConnection = (ClientConnection) this.owner.clientConnections
                .get(this.key);
        if (clientConnection != null) {
                clientConnection.onConnectionFailed(connectionResult);
        }
    }
}

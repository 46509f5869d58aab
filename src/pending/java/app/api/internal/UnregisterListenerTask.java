/*
 * Unregisters the listener stored under one key in a ClientConnection's listeners map. doExecute2
 * removes the entry; if one exists, it calls the entry's unregister method with the connection's
 * API client and this task's completer, then clears the holder of the matching registration, and
 * otherwise completes with false. getRequiredFeatures and shouldAutoResolve read the same entry
 * without removing it, so once doExecute2 has run they report null and false.
 */
package app.api.internal;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import app.tasks.TaskCompletionSource;

/**
 * Task for unregistering a listener.
 */
public final class UnregisterListenerTask extends ApiCallTask {
    public final ListenerHolder.ListenerKey clientKey;

    public UnregisterListenerTask(ListenerHolder.ListenerKey listenerClient, TaskCompletionSource completer) {
        super(4, completer);
        clientKey = listenerClient;
    }

    @Override
    public final void onNotify(@NonNull final ResultHolder client, boolean connected) {}

    @Override
    public final void doExecute2(final ClientConnection client) throws RemoteException {
        NavigationEntry entry = (NavigationEntry) client.listeners.remove(clientKey);

        if (entry != null) {
            entry.unregisterMethod.unregisterListener(client.apiClient, completer);
            // Release the listener and its key held by the registration
            ListenerHolder holder = entry.registerMethod.listenerHolder;
            holder.listener = null;
            holder.listenerKey = null;
        } else {
            // An unknown or already removed key gives a false result, not an exception.
            completer.trySetResult(false);
        }
    }

    @Override
    @Nullable
    public final Feature[] getRequiredFeatures(final ClientConnection client) {
        NavigationEntry entry = (NavigationEntry) client.listeners.get(clientKey);

        return entry == null ? null : entry.registerMethod.getRequiredFeatures();
    }

    @Override
    public final boolean shouldAutoResolve(final ClientConnection client) {
        NavigationEntry entry = (NavigationEntry) client.listeners.get(clientKey);

        return entry != null && entry.registerMethod.autoResolve;
    }
}

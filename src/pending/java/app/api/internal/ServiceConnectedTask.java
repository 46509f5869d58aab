package app.api.internal;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Marks the owner as connected to the given binder and notifies its callbacks.
 */
public final class ServiceConnectedTask implements Runnable {
    public final LikeRequestGate owner;
    public final IBinder binder;

    public ServiceConnectedTask(LikeRequestGate owner, IBinder binder) {
        this.owner = owner;
        this.binder = binder;
    }

    @Override
    public final void run() {
        // Clears the connecting flag before storing the binder and calling back, so the callback
        // sees a connected state.
        owner.connecting = false;
        owner.binder = binder;
        String.valueOf(binder);
        // The connection hint bundle is created but never passed to the callback.
        Bundle connectionHint = new Bundle();
        owner.connectionCallbacks.onConnected();
    }
}

/*
 * Receives session-state broadcasts for its owning ReceiverRegistry, which must be a
 * SplitInstallListenerRegistry or the cast fails. Each intent's session_state bundle is decoded
 * into a session state and logged. The state is then either handed to the registry's split-copy
 * callback or pushed straight to the registry's listeners.
 */
package app.split.ingest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import splitinstall.internal.SplitCopyListener;
import splitinstall.internal.SplitInstallCallback;
import splitinstall.internal.SplitInstallListenerRegistry;
import app.split.install.SplitInstallSessionState;
import splitinstall.internal.SplitInstallSessionStateImpl;

public final class SessionStateReceiver extends BroadcastReceiver {
    public final app.split.ingest.ReceiverRegistry owner;

    public SessionStateReceiver(app.split.ingest.ReceiverRegistry registry) {
        this.owner = registry;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SplitInstallListenerRegistry registry = (SplitInstallListenerRegistry) owner;

        registry.getClass();
        Bundle bundleExtra = intent.getBundleExtra("session_state");
        // Intents without this bundle extra are ignored.
        if (bundleExtra != null) {
            SplitInstallSessionStateImpl sessionState = SplitInstallSessionState.fromBundle(bundleExtra);
            registry.logger.logDebug("ListenerRegistryBroadcastReceiver.onReceive: %s", sessionState);
            SplitInstallCallback callback = registry.callbackProvider.get();
            // Status 3 goes through the copy callback only when the provider supplies one, with a
            // SplitCopyListener built from the registry, state, intent and context. Every other
            // status, and status 3 without a callback, goes directly to notifyStateUpdate.
            if (sessionState.status == 3 && callback != null) {
                SplitCopyListener copyListener = new SplitCopyListener(registry, sessionState, intent, context);
                callback.copySplits(sessionState.splitFileIntents, copyListener);
            } else {
                registry.notifyStateUpdate(sessionState);
            }
        }
    }
}

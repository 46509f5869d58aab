/*
 * Mutable settings for a listener registration: register and unregister calls, the listener
 * holder, features and a client id, with enabled defaulting to true.
 */
package app.api.internal;

import com.google.android.gms.common.Feature;

public final class ListenerRegistrationBuilder<A, L> {
    public boolean enabled = true;

    public RemoteCall registerAction;

    public RemoteCall unregisterAction;

    public ListenerHolder listenerHolder;

    public Feature[] features;

    public final NoOpRunnable completer = NoOpRunnable.INSTANCE;

    public int clientId;
}

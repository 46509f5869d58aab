/*
 * Runs one notification from a ListenerHolder: it reads the holder's listener, returns early when
 * the listener is null, and otherwise calls handleEvent on it. Runtime failures are rethrown.
 */
package app.api.internal;

import moduleinstall.ModuleInstallStatusUpdateEvent;
import listeners.Listener;

public final class CallbackRunnable implements Runnable {
    public final ListenerHolder owner;
    public final ListenerHolder.Notifier callback;

    public CallbackRunnable(ListenerHolder listenerHolder, ListenerHolder.Notifier notifier) {
        this.owner = listenerHolder;
        this.callback = notifier;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ListenerHolder listenerHolder = this.owner;
        ListenerHolder.Notifier notifier = this.callback;
        Object obj = listenerHolder.listener;
        if (obj == null) {
            // getClass only forces a NullPointerException when notifier is null; a cleared
            // listener otherwise ends the run quietly.
            notifier.getClass();
            return;
        }
        // Both casts are unchecked: a notifier that is not a ModuleInstallStatusUpdateEvent, or a
        // listener that is not a Listener, throws ClassCastException, which the catch rethrows.
        try {
            ((ModuleInstallStatusUpdateEvent) notifier).getClass();
            ((Listener) obj).handleEvent();
        } catch (RuntimeException e) {
            notifier.getClass();
            throw e;
        }
    }
}

/*
 * Status-listener binder stub that holds the ListenerHolder to which incoming status updates are
 * dispatched.
 */
package moduleinstall;

import app.api.internal.ListenerHolder;

public final class ModuleInstallStatusListenerAdapter extends ModuleInstallStatusListenerStub {

    public final ListenerHolder listener;

    public ModuleInstallStatusListenerAdapter(ListenerHolder listenerHolder) {
        listener = listenerHolder;
    }
}

/*
 * Forwards each connectivity change to the owner's handler as message 1, carrying the boxed
 * connected flag, so the change is processed on that handler's thread.
 */
package app.api.internal;

import android.os.Handler;

public final class ConnectionStateRelay implements ConnectionMonitor.ConnectionChangeListener {
    public final AuthCredentialFactory owner;

    public ConnectionStateRelay(AuthCredentialFactory owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnectionChanged(boolean connected) {
        Handler handler = this.owner.handler;
        handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(connected)));
    }
}

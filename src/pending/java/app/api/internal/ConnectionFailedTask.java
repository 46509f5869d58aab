/*
 * When run, builds a ConnectionResult with code 4 and passes it to dispatchResult on the owner's
 * client. That client is cast to ApiConnectionHandler, so it must be one by the time this runs.
 */
package app.api.internal;

import com.google.android.gms.common.ConnectionResult;

/**
 * Reports a failed connection (result code 4) to the handler of the
 * {@link SignInConnectionHandler}.
 */
public final class ConnectionFailedTask implements Runnable {
    public final SignInConnectionHandler owner;

    public ConnectionFailedTask(SignInConnectionHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SignInConnectionHandler signInConnectionHandler = owner;
        ConnectionResult result = new ConnectionResult(4);
        ApiConnectionHandler remoteService = (ApiConnectionHandler) signInConnectionHandler.client;
        remoteService.dispatchResult(result);
    }
}

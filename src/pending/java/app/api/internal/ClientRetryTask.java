/*
 * Stores a connection and an int cause so that handleConnectionSuspended can be called with them
 * later, whenever this Runnable is run.
 */
package app.api.internal;

public final class ClientRetryTask implements Runnable {
    public final ClientConnection client;
    public final int cause;

    public ClientRetryTask(ClientConnection connection, int connectionResult) {
        client = connection;
        cause = connectionResult;
    }

    @Override
    public final void run() {
        client.handleConnectionSuspended(cause);
    }
}

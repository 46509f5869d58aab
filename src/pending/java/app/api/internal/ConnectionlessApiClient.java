/*
 * Models a client that has no connection. Both state queries throw UnsupportedOperationException
 * with the same fixed message, so code that uses this client must never ask whether it is
 * connected or connecting.
 */
package app.api.internal;

/**
 * Placeholder implementation of {@link com.google.android.gms.common.api.u3007O8} whose
 * connection state queries are unsupported.
 */
public class ConnectionlessApiClient extends com.google.android.gms.common.api.u3007O8 {

    public final String message;

    public ConnectionlessApiClient(String ignored) {
        message = "Method is not supported by connectionless client. APIs "
                + "supporting connectionless client must not call this method.";
    }

    @Override
    public final boolean isConnected() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public final boolean isConnecting() {
        throw new UnsupportedOperationException(message);
    }
}

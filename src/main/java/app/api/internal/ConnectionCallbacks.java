/*
 * Callbacks that report a connection coming up, or being suspended with a cause.
 */
package app.api.internal;

public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionSuspended(int cause);
}

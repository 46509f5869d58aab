/*
 * When run, reads the API client from the owner's connection and calls ILil with a message built
 * from the client's runtime class name.
 */
package app.api.internal;

public final class DisconnectOnSignOutTask implements Runnable {
    public final MessageSender owner;

    public DisconnectOnSignOutTask(MessageSender messageSender) {
        owner = messageSender;
    }

    @Override
    public final void run() {
        // The client is looked up when the task runs, not when it is built.
        final com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO client = owner.connection.apiClient;

        client.ILil(client.getClass().getName() + " disconnecting because it was signed out.");
    }
}

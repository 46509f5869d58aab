/*
 * Detaches the client's death recipient from the current service binder, then clears the service
 * reference and the binding flag. client.service must be non-null when execute runs, because
 * asBinder is called on it first.
 */
package app.split.ingest;

import android.os.IBinder;

public final class UnlinkDeathTask extends SplitInstallTask {

    public final SplitServiceConnection manager;

    public UnlinkDeathTask(SplitServiceConnection connection) {
        this.manager = connection;
    }

    @Override
    public final void execute() {
        SplitInstallServiceClient client = manager.client;

        client.logger.logInfo("unlinkToDeath");

        IBinder binder = client.service.asBinder();
        binder.unlinkToDeath(client.deathRecipient, 0);

        SplitInstallServiceClient client2 = manager.client;
        client2.service = null;

        client2.isBinding = false;
    }
}

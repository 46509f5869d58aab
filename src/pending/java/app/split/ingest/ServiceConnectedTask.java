package app.split.ingest;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Runs once the service connection delivers a binder, then drains the calls queued while binding.
 */
public final class ServiceConnectedTask extends SplitInstallTask {

    public final SplitServiceConnection manager;

    public final IBinder binder;

    public ServiceConnectedTask(SplitServiceConnection connection, IBinder binder) {
        this.manager = connection;
        this.binder = binder;
    }

    @Override
    public final void execute() {
        SplitInstallServiceClient client = manager.client;
        // Read only for its class initialisation; the value is unused
        int code = SplitInstallCallbackBase.DEFAULT_CODE;

        // Resolve the binder to a service interface
        SplitInstallRemote service;
        IBinder binder = this.binder;
        // A null binder leaves the client without a service, and the later asBinder call then
        // throws NullPointerException.
        if (binder == null) {
            service = null;
        } else {
            // Try to get a local instance (if in-process)
            IInterface plugin = binder.queryLocalInterface("com.google.android.play.core.splitinstall.protocol.ISplitInstallService");

            // Otherwise wrap the binder in a proxy
            if (plugin instanceof SplitInstallRemote) {
                service = (SplitInstallRemote) plugin;
            } else {
                service = new SplitInstallServiceProxy(binder);
            }
        }
        client.service = service;

        // Link to the service's death
        SplitInstallServiceClient client2 = manager.client;
        client2.logger.logInfo("linkToDeath");
        try {
            IBinder binder2 = client2.service.asBinder();
            // Registers the client's death recipient so a dead service process is reported.
            binder2.linkToDeath(client2.deathRecipient, 0);
        } catch (RemoteException e) {
            client2.logger.logErrorWithCause("linkToDeath failed", e, new Object[0]);
        }

        // Mark that we are no longer binding
        client2.isBinding = false;

        // Run all the tasks that were waiting for the service binding to be established
        for (Runnable runnable : (ArrayList<Runnable>) client2.pendingTasks) {
            runnable.run();
        }
        // Cleared after the loop; a task that adds to the list during iteration throws
        // ConcurrentModificationException.
        client2.pendingTasks.clear();
    }
}

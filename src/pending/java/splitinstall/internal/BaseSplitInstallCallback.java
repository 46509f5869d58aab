/*
 * Base receiver for remote install-service replies, holding the manager and the completion source
 * of one request. Each of its three handlers removes that source from the manager's remote holder
 * and then logs. None of them completes the source, so subclasses such as ListenerStub set the
 * result after calling up.
 */
package splitinstall.internal;

import android.os.Bundle;
import android.os.RemoteException;

import app.split.ingest.AbstractStatusListener;
import app.tasks.TaskCompletionSource;

import java.util.ArrayList;

public class BaseSplitInstallCallback extends AbstractStatusListener {
    public final TaskCompletionSource callback;
    public final SplitInstallInternal manager;

    public BaseSplitInstallCallback(SplitInstallInternal manager, TaskCompletionSource callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onStatusUpdate(int statusCode, Bundle extras) throws RemoteException {
        // Deregistration runs first in every handler, so an overriding handler that calls super
        // deregisters the source before completing it.
        this.manager.remoteHolder.removeCallback(this.callback);
        SplitInstallInternal.logger.logInfo("onStartInstall(%d)", statusCode);
    }

    @Override
    public void onModuleNames(ArrayList states) throws RemoteException {
        this.manager.remoteHolder.removeCallback(this.callback);
        SplitInstallInternal.logger.logInfo("onGetSessionStates");
    }

    @Override
    public void onStatusBundle(int statusCode, Bundle extras) throws RemoteException {
        this.manager.remoteHolder.removeCallback(this.callback);
        SplitInstallInternal.logger.logInfo("onCancelInstall(%d)", statusCode);
    }
}

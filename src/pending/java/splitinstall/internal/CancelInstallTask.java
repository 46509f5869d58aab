/*
 * Sends one cancel request for a session id to the bound remote install service, with a version
 * code in an extra bundle. The reply goes to a SessionCompletionCallback that completes listener2.
 * The source passed to the superclass is not completed here. A RemoteException is logged with the
 * session id, and listener2 fails instead of the exception propagating.
 */
package splitinstall.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import app.split.ingest.SplitInstallRemote;
import app.split.ingest.SplitInstallTask;
import app.tasks.TaskCompletionSource;

/**
 * 取消安裝任務。
 */
public final class CancelInstallTask extends SplitInstallTask {

    public final SplitInstallInternal manager;
    public final int sessionId;
    public final TaskCompletionSource listener2;

    public CancelInstallTask(SplitInstallInternal internal, TaskCompletionSource listener, int sessionId, TaskCompletionSource listener2) {
        super(listener);
        this.manager = internal;
        this.sessionId = sessionId;
        this.listener2 = listener2;
    }

    @Override
    public final void execute() {
        TaskCompletionSource taskCompletionSource = listener2;
        int i = sessionId;
        SplitInstallInternal manager = this.manager;
        try {
            // The connection must already hold a service that implements SplitInstallRemote; a
            // null service throws NullPointerException at the call, and any other type fails the
            // cast.
            IInterface service = manager.connection.service;
            Bundle bundle = new Bundle();
            String packageName = manager.packageName;
            bundle.putInt("playcore_version_code", 11004);
            ((SplitInstallRemote) service).cancelInstall(packageName, i, bundle, new SessionCompletionCallback(manager, taskCompletionSource));
        } catch (RemoteException e) {
            SplitInstallInternal.logger.error("cancelInstall(%d)", e, i);
            // Wraps the checked exception so the caller's task ends in failure rather than never
            // completing.
            taskCompletionSource.trySetException(new RuntimeException(e));
        }
    }
}

/*
 * Asks the remote install service for the session states of the manager's package. The reply is
 * routed to a completion source through a SessionStatesCallback.
 */
package splitinstall.internal;

import android.os.RemoteException;

import app.split.ingest.SplitInstallRemote;
import app.split.ingest.SplitInstallTask;
import app.tasks.TaskCompletionSource;

public final class GetSessionStatesTask extends SplitInstallTask {
    public final SplitInstallInternal manager;
    public final TaskCompletionSource callback;

    public GetSessionStatesTask(SplitInstallInternal manager, TaskCompletionSource parentSource,
                         TaskCompletionSource callback) {
        super(parentSource);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        TaskCompletionSource source = this.callback;

        // Requires the holder's remote to be a SplitInstallRemote. A RemoteException is logged and
        // fails the source with the exception wrapped in a RuntimeException; the parent source
        // goes only to the superclass.
        try {
            ((SplitInstallRemote) this.manager.remoteHolder.remote)
                    .getSessionState(this.manager.packageName,
                            new SessionStatesCallback(this.manager, source));
        } catch (RemoteException e) {
            SplitInstallInternal.logger.logErrorWithCause("getSessionStates", e);
            source.trySetException(new RuntimeException(e));
        }
    }
}

/*
 * Completes a start-install request with the status code the service reports, after the base class
 * deregisters and logs.
 */
package splitinstall.internal;

import android.os.Bundle;
import android.os.RemoteException;

import app.tasks.TaskCompletionSource;

public final class ListenerStub extends BaseSplitInstallCallback {
    @Override
    public final void onStatusUpdate(int statusCode, Bundle extras)
            throws RemoteException {
        super.onStatusUpdate(statusCode, extras);
        // The status code is autoboxed as the task result.
        callback.trySetResult(statusCode);
    }

    protected ListenerStub() {
        super(null, null);
    }

    public ListenerStub(SplitInstallInternal manager, TaskCompletionSource callback) {
        super(manager, callback);
    }
}

/*
 * Completes the task with a null result once the remote service reports a status bundle, after the
 * base class has handled that bundle.
 */
package splitinstall.internal;

import android.os.Bundle;
import android.os.RemoteException;

import app.tasks.TaskCompletionSource;

public final class SessionCompletionCallback extends BaseSplitInstallCallback {
  
  protected SessionCompletionCallback() {
    super(null, null);
  }

  public SessionCompletionCallback(SplitInstallInternal internal, TaskCompletionSource listener) {
    super(internal, listener);
  }

  @Override
  public final void onStatusBundle(int statusCode, Bundle bundle) throws RemoteException {
    // The base handling runs first, so the task completes only if that call returns without
    // throwing.
    super.onStatusBundle(statusCode, bundle);
    this.taskSource.trySetResult((Void) null);
  }
}

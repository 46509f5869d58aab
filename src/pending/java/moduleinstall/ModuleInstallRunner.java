/*
 * Sends transaction code 6 to the module install service with a ModuleInstallTaskHolder callback
 * and the status listener, and with no request parcelable. Completing the caller's Void task is
 * left to that callback.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.RemoteException;

import app.api.internal.RemoteCall;
import gmssupport.ActivityPage;
import app.tasks.TaskCompletionSource;

/** Sends a call carrying the status listener to the remote module install service. */
public final class ModuleInstallRunner implements RemoteCall {
  public final ResultHolder resultHolder;
  public final ModuleInstallStatusListenerAdapter statusListener;

  public ModuleInstallRunner(ResultHolder resultHolder, ModuleInstallStatusListenerAdapter statusListener) {
    this.resultHolder = resultHolder;
    this.statusListener = statusListener;
  }

  @Override
  public final void invoke(com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO api, Object resultProvider)
      throws RemoteException {
    MessageNotice client = (MessageNotice) api;
    TaskCompletionSource<Void> taskCompletionSource =
        (TaskCompletionSource) resultProvider;
    // The holder wraps only the caller's task source, unlike ApiFeatureInstaller's callback, which
    // also takes the response reference and listener.
    ModuleInstallTaskHolder callback = new ModuleInstallTaskHolder(taskCompletionSource);
    ModuleInstallServiceProxy service = (ModuleInstallServiceProxy) client.getService();
    Parcel data = service.obtainData();
    ActivityPage.writeStrongInterface(data, callback);
    // This parcel holds two binders and no request, so the listener takes the second slot instead
    // of the third slot it uses under code 2.
    ActivityPage.writeStrongInterface(data, statusListener);
    service.transact(data, 6);
  }
}

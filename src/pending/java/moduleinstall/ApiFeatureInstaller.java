/*
 * Starts an install of the requested API features with progress reporting. One parcel carries a
 * ModuleInstallCallback2, the request and the status listener, and it goes to the module install
 * service under transaction code 2. The callback is built from the result holder, the shared
 * response reference, the caller's task source and the listener held here.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.RemoteException;

import app.api.internal.RemoteCall;
import gmssupport.ActivityPage;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import listener.Listener;

import java.util.concurrent.atomic.AtomicReference;

/** Sends the API feature request together with a status listener to the remote service. */
public final class ApiFeatureInstaller implements RemoteCall {
  public final ResultHolder resultHolder;
  public final AtomicReference responseRef;
  public final Listener taskExecutor;
  public final ApiFeatureRequest request;
  public final ModuleInstallStatusListenerAdapter statusListener;

  public ApiFeatureInstaller(ResultHolder resultHolder,
      AtomicReference responseRef, Listener listener,
      ApiFeatureRequest request, ModuleInstallStatusListenerAdapter statusListener) {
    this.resultHolder = resultHolder;
    this.responseRef = responseRef;
    this.taskExecutor = listener;
    this.request = request;
    this.statusListener = statusListener;
  }

  @Override
  public final void invoke(com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO api, Object resultProvider)
      throws RemoteException {
    MessageNotice client = (MessageNotice) api;
    TaskCompletionSource<Void> taskCompletionSource =
        (TaskCompletionSource) resultProvider;
    // invoke itself sets no result; the caller's Void task is left for this callback to complete.
    ModuleInstallCallback2 callback =
        new ModuleInstallCallback2(
            resultHolder, responseRef, taskCompletionSource, taskExecutor);
    ModuleInstallServiceProxy service = (ModuleInstallServiceProxy) client.getService();
    Parcel data = service.obtainData();
    ActivityPage.writeStrongInterface(data, callback);
    ActivityPage.writeParcelable(data, this.request);
    // The status listener fills the third slot; ApiFeatureRunner sends the same code with null in
    // this slot.
    ActivityPage.writeStrongInterface(data, this.statusListener);
    // This uses the same code 2 as ApiFeatureRunner, so both classes must keep the callback,
    // request, listener order for the service to read them alike.
    service.transact(data, 2);
  }
}

/*
 * Sends an install request without progress reporting. A ModuleInstallCallback, the request and an
 * empty listener slot go into one parcel under transaction code 2. The callback then completes the
 * caller's task with the install response.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.RemoteException;

import app.api.internal.RemoteCall;
import gmssupport.ActivityPage;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

/** Sends the API feature request, without a status listener, and waits for the install response. */
public final class ApiFeatureRunner implements RemoteCall {
  public final ResultHolder resultHolder;
  public final ApiFeatureRequest request;

  public ApiFeatureRunner(ResultHolder resultHolder, ApiFeatureRequest request) {
    this.resultHolder = resultHolder;
    this.request = request;
  }

  @Override
  public final void invoke(com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO api, Object resultProvider)
      throws RemoteException {
    MessageNotice client = (MessageNotice) api;
    TaskCompletionSource<ModuleInstallResponse> taskCompletionSource =
        (TaskCompletionSource) resultProvider;
    // This callback overrides only the install result; an availability result sent to it falls
    // through to the adapter's default and throws UnsupportedOperationException.
    ModuleInstallCallback callback = new ModuleInstallCallback(taskCompletionSource);
    ModuleInstallServiceProxy service = (ModuleInstallServiceProxy) client.getService();
    Parcel data = service.obtainData();
    ActivityPage.writeStrongInterface(data, callback);
    ActivityPage.writeParcelable(data, this.request);
    // A null binder fills the listener slot, so the parcel keeps the same three-field layout that
    // ApiFeatureInstaller sends under code 2.
    ActivityPage.writeStrongInterface(data, null);
    service.transact(data, 2);
  }
}

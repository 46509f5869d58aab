/*
 * Asks the module install service whether API features are available, as a remote call. The call
 * writes a ModuleAvailabilityCallback and the request into a parcel and sends it with transaction
 * code 1. The callback later settles the caller's task once the callbacks stub delivers the
 * result.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.RemoteException;

import app.api.internal.RemoteCall;
import gmssupport.ActivityPage;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

/** Asks the remote service whether the requested API features are available. */
public final class ApiFeatureAvailabilityRunner implements RemoteCall {
  public final ResultHolder resultHolder;
  public final ApiFeatureRequest request;

  public ApiFeatureAvailabilityRunner(ResultHolder resultHolder, ApiFeatureRequest request) {
    this.resultHolder = resultHolder;
    this.request = request;
  }

  @Override
  public final void invoke(com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO api, Object resultProvider)
      throws RemoteException {
    MessageNotice client = (MessageNotice) api;
    TaskCompletionSource<ModuleAvailabilityResponse> taskCompletionSource =
        (TaskCompletionSource) resultProvider;
    ModuleAvailabilityCallback callback = new ModuleAvailabilityCallback(taskCompletionSource);
    ModuleInstallServiceProxy service = (ModuleInstallServiceProxy) client.getService();
    Parcel data = service.obtainData();
    // The write order forms the layout the service reads: the callback binder first, then the
    // request.
    ActivityPage.writeStrongInterface(data, callback);
    ActivityPage.writeParcelable(data, this.request);
    // Code 1 selects the availability query; ApiFeatureInstaller and ApiFeatureRunner send code 2,
    // and ModuleInstallRunner sends code 6.
    service.transact(data, 1);
  }
}

/*
 * Turns incoming binder transactions on the module install callbacks interface into calls to the
 * abstract result methods. For each code it reads a Status, then for codes 1 to 3 a response, and
 * finishes reading. Code 1 calls onModuleAvailabilityResult and code 2 calls
 * onModuleInstallResult. Codes 3 and 4 throw UnsupportedOperationException after reading, and any
 * other code returns false.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.RemoteException;

import gmssupport.ActivityPage;
import app.gms.support.StubBinder;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

/**
 * The client-side stub for the interface to receive the results of module install and availability
 * check actions.
 */
public abstract class ModuleInstallCallbacksStub extends StubBinder
    implements ModuleInstallCallbacks {

  public ModuleInstallCallbacksStub() {
    // The descriptor string names the binder interface this stub answers for; it has to match the
    // descriptor the service uses when it calls back.
    super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallCallbacks");
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply)
      throws RemoteException {
    if (code == 1) {
      // Fields are read in the order the service writes them, Status before the response; reading
      // them in a different order would misread the parcel.
      Status status = (Status) ActivityPage.readParcelable(data, Status.CREATOR);
      ModuleAvailabilityResponse response =
          (ModuleAvailabilityResponse)
              ActivityPage.readParcelable(data, ModuleAvailabilityResponse.CREATOR);
      // finishReading runs before the result method is called, and also before the throws in codes
      // 3 and 4.
      ActivityPage.finishReading(data);
      onModuleAvailabilityResult(status, response);
      return true;
    } else if (code == 2) {
      Status status = (Status) ActivityPage.readParcelable(data, Status.CREATOR);
      ModuleInstallResponse response =
          (ModuleInstallResponse)
              ActivityPage.readParcelable(data,
                  ModuleInstallResponse.CREATOR);
      ActivityPage.finishReading(data);
      onModuleInstallResult(status, response);
      return true;
    } else if (code == 3) {
      // Intent responses are read but not supported.
      Status status = (Status) ActivityPage.readParcelable(data, Status.CREATOR);
      ModuleInstallIntentResponse response =
          (ModuleInstallIntentResponse)
              ActivityPage.readParcelable(
                  data,
                  ModuleInstallIntentResponse.CREATOR);
      ActivityPage.finishReading(data);
      // The parcel is still read in full before the throw, so the Status and intent response are
      // taken from the parcel even though they go no further.
      throw new UnsupportedOperationException();
    } else if (code == 4) {
      // Status-only results are read but not supported.
      Status status = (Status) ActivityPage.readParcelable(data, Status.CREATOR);
      ActivityPage.finishReading(data);
      throw new UnsupportedOperationException();
    }
    // Returning false reports the code as not handled here, so the base binder can treat it as
    // unknown.
    return false;
  }
}

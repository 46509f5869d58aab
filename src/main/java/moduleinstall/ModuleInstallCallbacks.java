/*
 * Binder callback interface that the remote module-install service uses to report an install
 * result or an availability result, each as a Status plus a response that may be null.
 */
package moduleinstall;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public interface ModuleInstallCallbacks extends IInterface {

    public abstract void onModuleInstallResult(Status status, @Nullable ModuleInstallResponse moduleInstallResponse) throws RemoteException;
    public abstract void onModuleAvailabilityResult(Status status, @Nullable ModuleAvailabilityResponse moduleAvailabilityResponse) throws RemoteException;
}

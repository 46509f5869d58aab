/*
 * Gives both result callbacks a default that throws UnsupportedOperationException, so each
 * subclass overrides only the result it expects, and an unexpected result fails rather than being
 * silently dropped.
 */
package moduleinstall;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

/** An adapter class that throws UnsupportedOperationException for all callbacks by default. */
public class ModuleCallbacksAdapter extends ModuleInstallCallbacksStub {
  @Override
  public void onModuleAvailabilityResult(Status status, @Nullable ModuleAvailabilityResponse response) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onModuleInstallResult(Status status, @Nullable ModuleInstallResponse response) {
    throw new UnsupportedOperationException();
  }
}

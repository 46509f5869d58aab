package moduleinstall;

import androidx.annotation.Nullable;

import app.tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the stored install response to a task result, or to an internal error when no response
 * was stored.
 */
public final class ModuleInstallResultMapper implements SuccessContinuation<Void, ModuleInstallResponse> {

  public final AtomicReference<ModuleInstallResponse> responseRef;

  public ModuleInstallResultMapper(AtomicReference responseRef) {
    this.responseRef = responseRef;
  }

  @Override
  public final Task<ModuleInstallResponse> then(@Nullable Void result) {
    // The API constant is read here but not used.
    com.google.android.gms.common.api.O8u3007oO8u300788 api = ResultHolder.API;
    // The response is expected to be stored in this reference by the install callback before this
    // continuation runs.
    @Nullable ModuleInstallResponse response = responseRef.get();
    // An empty reference is reported as an internal error rather than as a null result.
    return response != null
        ? Tasks.<ModuleInstallResponse>forResult(response)
        : Tasks.<ModuleInstallResponse>forException(
            new ApiException(Status.RESULT_INTERNAL_ERROR));
  }
}

/*
 * Receives an install answer from the callbacks stub and hands the status and a possibly null
 * response to StatusCompleter, which settles the task passed in.
 */
package moduleinstall;

import androidx.annotation.Nullable;

import app.api.internal.StatusCompleter;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

/**
 * Completes a task with the module install result.
 */
public final class ModuleInstallCallback extends ModuleCallbacksAdapter {

  public final TaskCompletionSource<ModuleInstallResponse> taskSource;

  public ModuleInstallCallback(TaskCompletionSource<ModuleInstallResponse> taskSource) {
    this.taskSource = taskSource;
  }

  /**
   * Only the install result is overridden here; an availability result reaches the adapter's
   * default and throws.
   */
  @Override
  public final void onModuleInstallResult(Status status,
      @Nullable ModuleInstallResponse response) {
    StatusCompleter.completeWithStatus(status, response, taskSource);
  }
}

/*
 * Receives an availability answer from the callbacks stub and forwards it to StatusCompleter,
 * which settles the task given at construction.
 */
package moduleinstall;

import androidx.annotation.Nullable;

import app.api.internal.StatusCompleter;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

/**
 * Completes a task with the module availability result.
 */
public final class ModuleAvailabilityCallback extends ModuleCallbacksAdapter {

  public final TaskCompletionSource<ModuleAvailabilityResponse> taskSource;

  public ModuleAvailabilityCallback(TaskCompletionSource<ModuleAvailabilityResponse> taskSource) {
    this.taskSource = taskSource;
  }

  @Override
  public final void onModuleAvailabilityResult(Status status,
      @Nullable ModuleAvailabilityResponse response) {
    // The response may be null; it is passed on unchanged together with the status, and
    // StatusCompleter decides how the task ends.
    StatusCompleter.completeWithStatus(status, response, taskSource);
  }
}

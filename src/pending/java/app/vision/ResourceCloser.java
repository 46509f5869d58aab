/*
 * Completion listener that closes its resource when the task completes, without inspecting the
 * event, after reading MobileVisionBase.zza.
 */
package app.vision;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import app.tasks.DetachEvent;
import app.tasks.OnCompleteListener;
import resource.ClosableResource;

public final class ResourceCloser implements OnCompleteListener {
  public final ClosableResource resource;

  public ResourceCloser(ClosableResource resource) {
    this.resource = resource;
  }

  @Override
  public final void onComplete(DetachEvent event) {
    // Reading the field makes sure MobileVisionBase is initialized.
    int ignored = MobileVisionBase.zza;
    // Runs on every call, so a second onComplete closes the resource again.
    resource.close();
  }
}

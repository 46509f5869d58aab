/*
 * Failure listener that passes each received exception to MobileVisionBase.zzc; INSTANCE is shared
 * and holds no state.
 */
package app.vision;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import app.tasks.OnFailureListener;

/** Forwards task failures to {@link MobileVisionBase}. */
public final class FailureReporter implements OnFailureListener {
  public static final FailureReporter INSTANCE = new FailureReporter();

  @Override
  public final void onFailure(Exception e) {
    MobileVisionBase.zzc(e);
  }
}

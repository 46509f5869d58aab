package app.vision;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

/** Callable that touches the static state of {@link MobileVisionBase}. */
public final class VisionInitTask implements Callable<Void> {
  public static final VisionInitTask INSTANCE = new VisionInitTask();

  @Override
  public final Void call() {
    // Reading the field makes sure MobileVisionBase is initialized.
    int ignored = MobileVisionBase.zza;
    return null;
  }
}

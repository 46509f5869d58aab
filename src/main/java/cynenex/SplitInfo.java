package cynenex;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * This is a helper class to unify the format of storing information about split APK files.
 *
 * <p>Stores a {@link File} of a split APK and its ID.
 */
public abstract class SplitInfo {

  /** Returns the split APK {@link File}. */
  @NonNull
  public abstract File getSplitFile();

  /** Returns the ID of the split. */
  @NonNull
  public abstract String getSplitId();
}

/*
 * Holds a split APK file and its ID as an immutable value for the SplitInfo accessors, with
 * equality, hashing and text output all built from those two fields.
 */
package cynenex;

import androidx.annotation.NonNull;

import java.io.File;

/** A helper class to store the {@link File} of a split APK and its ID. */
public final class SplitFileInfo extends SplitInfo {

  public final File splitFile;
  public final String splitId;

  public SplitFileInfo(File file, String splitId) {
    this.splitFile = file;
    // A null ID is rejected here, so equals and hashCode can call methods on splitId without a
    // check; the file is stored without any check.
    if (splitId == null) {
      throw new NullPointerException("Null splitId");
    }
    this.splitId = splitId;
  }

  @Override
  @NonNull
  public final File getSplitFile() {
    return splitFile;
  }

  @Override
  @NonNull
  public final String getSplitId() {
    return splitId;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any SplitInfo and compares it through its getters, so another subclass
    // holding the same file and ID compares equal to this one.
    if (o instanceof SplitInfo) {
      SplitInfo that = (SplitInfo) o;
      return this.splitFile.equals(that.getSplitFile()) && this.splitId.equals(that.getSplitId());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes the two field hashes with the multiplier 1000003, file first and then ID, so two
    // objects that are equal by file and ID get equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= this.splitFile.hashCode();
    h *= 1000003;
    h ^= this.splitId.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    return "SplitFileInfo{"
        + "splitFile="
        + splitFile.toString()
        + ", splitId="
        + splitId
        + "}";
  }
}

/*
 * Handles one split APK zip by running the loader with a fresh LikeRequestGate, which is given the
 * split info, the zip and an empty set. Whatever that set holds once load returns is added to the
 * set passed to the constructor.
 */
package cynenex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

/** Hands a split APK to the loader and adds the splits it reports to a shared set. */
public final class SplitExtractTask implements ZipHandler {
  public final MomentOpenEffect loader;
  public final Set extractedSplits;
  public final SplitInfo splitInfo;

  public SplitExtractTask(MomentOpenEffect loader,
      HashSet extractedSplits, SplitInfo splitInfo) {
    this.loader = loader;
    this.extractedSplits = extractedSplits;
    this.splitInfo = splitInfo;
  }

  @Override
  public void handle(ZipFile zip, HashSet splitFilesExtracted) throws IOException {
    // A new set is made for each call, and its contents reach the shared set only after load
    // returns, so a load that throws adds nothing.
    HashSet newlyExtractedSplits = new HashSet();
    LikeRequestGate counter =
        new LikeRequestGate(newlyExtractedSplits, splitInfo, zip);
    loader.load(splitInfo, splitFilesExtracted, counter);
    extractedSplits.addAll(newlyExtractedSplits);
  }
}

/*
 * Passes one split's info and the set of already extracted files to the loader, with a
 * SplitLoadCompleter as the callback. The completer is built over this whole task, so it can reach
 * the split info, the loaded-ID set and the running flag held here.
 */
package cynenex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

/** Hands a split APK's files to the loader together with a completion callback. */
public final class SplitLoadTask implements ZipHandler {
  public final MomentOpenEffect loader;
  public final SplitInfo splitInfo;
  public final Set loadedSplits;
  public final AtomicBoolean isRunning;

  public SplitLoadTask(MomentOpenEffect loader, SplitInfo splitInfo,
      HashSet loadedSplitIds, AtomicBoolean isRunning) {
    this.loader = loader;
    this.splitInfo = splitInfo;
    this.loadedSplits = loadedSplitIds;
    this.isRunning = isRunning;
  }

  @Override
  public void handle(ZipFile zip, HashSet splitFilesExtracted) throws IOException {
    // Unlike SplitExtractTask, the zip is not passed on; only the split info and the extracted
    // file set reach the loader.
    SplitLoadCompleter callback = new SplitLoadCompleter(this);
    loader.load(splitInfo, splitFilesExtracted, callback);
  }
}

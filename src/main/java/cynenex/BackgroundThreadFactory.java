package cynenex;

import java.util.concurrent.ThreadFactory;

/** A thread factory for cynenex threads. */
public final class BackgroundThreadFactory implements ThreadFactory {
  @Override
  public Thread newThread(Runnable r) {
    // Every worker gets the same fixed name, so these threads can be picked out in thread dumps.
    return new Thread(r, "CyneNexBackgroundThread");
  }
}

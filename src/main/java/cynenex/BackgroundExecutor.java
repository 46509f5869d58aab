package cynenex;

import androidx.annotation.Nullable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A static wrapper class to lazy initialize a background thread executor. */
public final class BackgroundExecutor {

  @Nullable public static ThreadPoolExecutor executor;

  /** Returns the single-threaded background executor, creating it on first use. */
  public static ThreadPoolExecutor getExecutor() {
    // The lazy creation is not synchronized, so two threads calling this at the same moment could
    // each build an executor.
    if (executor == null) {
      // One worker thread, which may time out after 10 seconds without work.
      executor =
          new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
              new BackgroundThreadFactory());
      // Lets the single core thread exit when idle, so no thread is held once work stops.
      executor.allowCoreThreadTimeOut(true);
    }
    return executor;
  }
}

package app.split.ingest;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

import cynenex.IngestConfig;
import cynenex.IngestStore;
import cynenex.CyneNexState;
import splitinstall.internal.CopyListener;
import splitinstall.internal.SplitInstallCallback;

/** An ingest manager that ingests a list of splits. */
@SuppressWarnings({"unused"})
public final class SplitIngestor implements SplitInstallCallback {

  public final Executor executor;
  public final IngestSource source;
  public final IngestStore store;
  public final Context context;

  // ingestConfig is accepted but never kept.
  public SplitIngestor(
      Context appContext,
      Executor executor,
      IngestSource source,
      IngestStore store,
      IngestConfig ingestConfig) {
    this.context = appContext;
    this.store = store;
    this.source = source;
    this.executor = executor;
  }

  @Override
  public void ingest(List splits, CopyListener listener) {
    // Ingestion requires CyneNex to have been installed first; a null state means it wasn't,
    // so the call fails before any task is queued.
    boolean isCyneNexEnabled = CyneNexState.instance.get() != null;
    if (!isCyneNexEnabled) {
      throw new IllegalStateException("Ingestion should only be called in CyneNex mode.");
    }

    // Copying runs on the executor, so ingest returns at once and the listener hears the outcome
    // later.
    IngestTask task = new IngestTask(this, splits, listener);
    executor.execute(task);
  }
}

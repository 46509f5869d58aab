/*
 * A SplitInstallTask that registers a pending request with the client and then starts the given
 * task once the service is bound. All of this happens under the client's attachedRemoteTasksLock.
 */
package app.split.ingest;

import app.tasks.TaskCompletionSource;

public final class ConnectTask
  extends SplitInstallTask
{
  public final SplitInstallServiceClient manager;

  public final TaskCompletionSource request;

  public final SplitInstallTask task;

  public ConnectTask(final SplitInstallServiceClient manager, final TaskCompletionSource completion, final TaskCompletionSource request, final SplitInstallTask task) {
    super(completion);
    this.manager = manager;
    this.request = request;
    this.task = task;
  }

  @Override
  public final void execute() {
    synchronized (manager.attachedRemoteTasksLock) {
      manager.pendingTasks.add(request);
      // When the request's task completes, the DetachTaskCallback runs for this client and this
      // request.
      request.getTask().addOnCompleteListener(new DetachTaskCallback(manager, request));
      // getAndIncrement returns the earlier count, so only the first connection, when that count
      // is 0, skips this log line.
      if (manager.connectionCount.getAndIncrement() > 0) {
        manager.logger.log("Already connected to the service.");
      }
      SplitInstallServiceClient.runWhenBound(manager, task);
    }
  }
}

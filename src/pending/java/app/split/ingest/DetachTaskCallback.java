/*
 * Completion listener that stops the service client from tracking a task once its DetachEvent
 * arrives. It removes the task from attachedRemoteTasks under attachedRemoteTasksLock, the same
 * lock failAttachedRemoteTasks requires, so a detached task is not later failed when the binder
 * dies.
 */
package app.split.ingest;

import app.tasks.DetachEvent;
import app.tasks.OnCompleteListener;
import app.tasks.TaskCompletionSource;

public final class DetachTaskCallback implements OnCompleteListener {
    public final SplitInstallServiceClient serviceClient;
    public final TaskCompletionSource task;

    public DetachTaskCallback(SplitInstallServiceClient splitInstallServiceClient, TaskCompletionSource taskCompletionSource) {
        this.serviceClient = splitInstallServiceClient;
        this.task = taskCompletionSource;
    }

    @Override
    public final void onComplete(DetachEvent event) {
        SplitInstallServiceClient client = this.serviceClient;
        TaskCompletionSource taskCompletionSource = this.task;
        synchronized (client.attachedRemoteTasksLock) {
            client.attachedRemoteTasks.remove(taskCompletionSource);
        }
    }
}

/*
 * Runnable that ManagedResource.release queues on the resource's sequential executor. It lowers
 * the reference count by one, and at zero calls load and clears the loaded flag. It then clears
 * two external collections and completes the release task with null.
 */
package mlkit.tasks;

import com.google.android.gms.common.internal.Preconditions;

import app.tasks.TaskCompletionSource;

/** Task responsible to release the resource by decreasing its ref count. */
public final class ReleaseTask implements Runnable {
    public final ManagedResource resource;
    public final TaskCompletionSource completer;

    public ReleaseTask(ManagedResource resource, TaskCompletionSource tcs) {
        this.resource = resource;
        this.completer = tcs;
    }

    @Override
    public void run() {
        ManagedResource resource = this.resource;
        TaskCompletionSource completer = this.completer;

        int count = resource.refCount.decrementAndGet();
        // If releases outnumber references, this throws before any cleanup runs, and the completer
        // is never set.
        Preconditions.checkState(count >= 0);

        // Only the last release acts, e.g. a count of 2 drops to 1 and nothing happens, while 1
        // drops to 0 and triggers load.
        if (count == 0) {
            resource.load();
            resource.loaded.set(false);
        }

        com.google.android.gms.internal.mlkit_common.u300700oOOo.IL1Iii.clear();
        com.google.android.gms.internal.mlkit_common.Ou3007.IL1Iii.clear();

        completer.setResult(null);
    }
}

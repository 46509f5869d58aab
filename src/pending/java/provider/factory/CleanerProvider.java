/*
 * Builds a CancellationToken and ties a CleanupAction to it through a phantom reference on the
 * token's own queue and pending set. It then starts a new daemon thread that runs a
 * ReferenceCleaner over that queue and set. Each create call starts another thread.
 */
package provider.factory;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

import component.InstanceFactory;
import component.ResultHolder;

import mlkit.tasks.CancellationToken;
import mlkit.tasks.CleanupAction;
import mlkit.tasks.CleanupPhantomReference;
import mlkit.tasks.ReferenceCleaner;

public final class CleanerProvider implements InstanceFactory {
    @Override
    public final Object create(ResultHolder resultHolder) {
        final CancellationToken tokenSource = new CancellationToken();
        CleanupAction runnable = new CleanupAction();
        ReferenceQueue queue = tokenSource.queue;
        Set pending = tokenSource.pending;
        CleanupPhantomReference cleanupReference = new CleanupPhantomReference(
                tokenSource,
                queue,
                pending,
                runnable
        );
        // The pending set keeps the reference strongly reachable; a phantom reference that was
        // itself unreachable could be collected and never enqueued.
        pending.add(cleanupReference);
        // Background daemon thread working on the reference queue
        Thread cleanerThread =
                new Thread(new ReferenceCleaner(queue, pending), "MlKitCleaner");
        cleanerThread.setDaemon(true);
        cleanerThread.start();
        return tokenSource;
    }
}

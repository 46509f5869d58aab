package mlkit.tasks;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** Background thread that handles dispatching {@link CleanupPhantomReference}s. */
public final class ReferenceCleaner implements Runnable {
    public final ReferenceQueue queue;
    public final Set references;

    public ReferenceCleaner(ReferenceQueue queue, Set references) {
        this.queue = queue;
        this.references = references;
    }

    @Override
    public void run() {
        ReferenceQueue queue = this.queue;
        Set references = this.references;

        // The loop ends once the set is empty, so the thread exits after every registered cleanup
        // has run.
        while (!references.isEmpty()) {
            try {
                CleanupPhantomReference ref = (CleanupPhantomReference) queue.remove();

                // A reference already removed from the set has been handled elsewhere and its
                // cleanup is skipped.
                if (!ref.references.remove(ref)) {
                    continue;
                }

                // Cleared before running cleanup so the reference drops its hold even if cleanup
                // throws.
                ref.clear();
                ref.cleanup.run();
            } catch (InterruptedException e) {
                // InterruptedException is ignored as long as there are still references to wait
                // on.
            }
        }
    }
}

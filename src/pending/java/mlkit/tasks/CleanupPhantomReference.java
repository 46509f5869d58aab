/*
 * Phantom reference to a CleanupToken that also carries a shared reference set and a cleanup
 * action, which ReferenceCleaner runs after taking it from the queue.
 */
package mlkit.tasks;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** {@link PhantomReference} with the reference to the {@link Runnable} to cleanup. */
public final class CleanupPhantomReference extends PhantomReference {
    /**
     * Shared set this reference belongs to; ReferenceCleaner runs the cleanup only if removing the
     * reference from this set succeeds.
     */
    public final Set references;
    public final Runnable cleanup;

    public CleanupPhantomReference(
            CleanupToken referent,
            ReferenceQueue q,
            Set references,
            CleanupAction cleanup
    ) {
        super(referent, q);
        this.references = references;
        this.cleanup = cleanup;
    }
}

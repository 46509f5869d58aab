/*
 * Holds one process-wide AtomicReference in a static field, initially null.
 */
package splitinstall.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceHolder {
    public static final AtomicReference reference = new AtomicReference(null);
}

/*
 * Holds no state: the constructor accepts a CleanupToken and discards it.
 */
package mlkit.tasks;

import androidx.annotation.NonNull;

public final class CancellationSource {
    public CancellationSource(@NonNull CleanupToken token) {
    }
}

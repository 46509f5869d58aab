/*
 * Declares one callback that is handed a DetachEvent when invoked.
 */
package app.tasks;

import androidx.annotation.NonNull;

public interface CompleteListener<TResult> {
    void onComplete(@NonNull DetachEvent detachEvent);
}

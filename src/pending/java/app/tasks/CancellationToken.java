/*
 * Abstract token that reports whether cancellation was requested and registers a TaskHolder,
 * returning a CompletionTask.
 */
package app.tasks;

import androidx.annotation.NonNull;

public abstract class CancellationToken {

    public abstract boolean isCancellationRequested();

    @NonNull
    public abstract CompletionTask register(@NonNull TaskHolder taskHolder);
}

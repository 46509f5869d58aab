/*
 * Wraps a TaskCompletionSource so it can be registered with a cancellation token.
 */
package app.tasks;

public final class TaskHolder {


    public final TaskCompletionSource source;

    public TaskHolder(TaskCompletionSource source) {
        this.source = source;
    }
}

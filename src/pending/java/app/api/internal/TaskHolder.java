/*
 * Pairs an ApiKey with its own TaskCompletionSource, created anew for each holder.
 */
package app.api.internal;

import app.tasks.TaskCompletionSource;

public final class TaskHolder {
    public final TaskCompletionSource taskSource = new TaskCompletionSource();

    public final ApiKey keyOwner;

    public TaskHolder(ApiKey apiKey) {
        this.keyOwner = apiKey;
    }
}

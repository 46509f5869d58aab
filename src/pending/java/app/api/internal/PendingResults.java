/*
 * Tracks one connection result per API key and completes a single task when the last one arrives.
 * If any result failed, the task fails with an AvailabilityException over all results; otherwise
 * it succeeds with the map of error messages.
 */
package app.api.internal;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import app.tasks.TaskCompletionSource;

/**
 * Collects the connection result of every API and completes a task once all of them have
 * reported.
 */
public final class PendingResults {
    public final ArrayMap results = new ArrayMap<>();
    public final ArrayMap errorMessages = new ArrayMap<>();
    public int pendingCount;
    public final TaskCompletionSource completionSource = new TaskCompletionSource<>();

    public boolean hasFailure = false;

    public PendingResults(Iterable apis) {
        for (com.google.android.gms.common.api.u3007o0u3007o0 api
                : (Iterable<com.google.android.gms.common.api.u3007o0u3007o0>) apis) {
            results.put(api.getApiKey(), null);
        }
        // Counts distinct keys, so APIs that share a key need only one report between them. For
        // example, three APIs with two distinct keys start the count at 2.
        pendingCount = results.keySet().size();
    }

    public final void recordResult(ApiKey apiKey, ConnectionResult connectionResult, @Nullable String errorMessage) {
        results.put(apiKey, connectionResult);
        errorMessages.put(apiKey, errorMessage);
        pendingCount--;
        if (!connectionResult.isSuccess()) {
            // Once any result fails, the flag stays set, so a later success cannot clear it.
            hasFailure = true;
        }
        if (pendingCount == 0) {
            if (hasFailure) {
                completionSource.setException(new AvailabilityException(results));
            } else {
                completionSource.setResult(errorMessages);
            }
        }
    }

}

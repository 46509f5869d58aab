/*
 * Completes a task source from a Status: on success obj becomes the result, otherwise an exception
 * built from the status is set.
 */
package app.api.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import app.tasks.TaskCompletionSource;

public final class StatusCompleter {

    @ResultIgnorabilityUnspecified
    public static void completeWithStatus(@NonNull Status status, @Nullable Object obj,
            @NonNull TaskCompletionSource taskCompletionSource) {
        if (status.isSuccess()) {
            taskCompletionSource.trySetResult(obj);
        } else {
            // A status whose I1I is non-null produces ResolvableApiException; otherwise a plain
            // ApiException is set.
            taskCompletionSource.trySetException(status.I1I != null ? new ResolvableApiException(status) : new ApiException(status));
        }
    }
}

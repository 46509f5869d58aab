/*
 * Wraps one non-null Context in a holder whose field can't be reassigned.
 */
package context.holder;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds a {@link Context}.
 */
public final class ContextHolder{
    @NonNull
    public final Context context;
    public ContextHolder(@NonNull Context context) {
        this.context = context;
    }
}

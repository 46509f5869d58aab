/*
 * Lazily creates one process-wide ApiKey while holding a lock on the singleton instance, and
 * returns that same object on every later call.
 */
package app.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class HelperHolder {
    public static final HelperHolder instance = new HelperHolder();
    @Nullable
    public ApiKey cachedHelper = null;

    @NonNull
    public static ApiKey getHelper(@NonNull Context context) {
        ApiKey apiKey;
        synchronized (instance) {
            if (instance.cachedHelper == null) {
                // Prefers the application context so the cached ApiKey is built from a long-lived
                // context rather than the caller's, and falls back to the given context when that
                // is null.
                Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                instance.cachedHelper = new ApiKey(applicationContext);
            }
            apiKey = instance.cachedHelper;
        }
        return apiKey;
    }
}

/*
 * Request options with a static factory that applies a disk cache strategy to a fresh instance
 * through the inherited diskCacheStrategy call.
 */
package app.image.request;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import engine.DiskCacheStrategy;

public class AppRequestOptions
        extends ChatState<AppRequestOptions> {
    @Nullable
    public static AppRequestOptions sharedOptions;

    @CheckResult
    @NonNull

    public static AppRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return new AppRequestOptions().diskCacheStrategy(strategy);
    }


    @Override
    public final boolean equals(Object o) {
        // Other subclasses of ChatState never compare equal here, even when the superclass
        // comparison alone would match.
        return (o instanceof AppRequestOptions) && super.equals(o);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

}

package app.image.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

/**
 * A callback used to notify resource loads.
 *
 * @param <R> The type of resource that is loaded.
 */
public interface LoadCallback<R> {
    /**
     * The exception may be null, so a failure may arrive without a cause.
     */
    void onLoadFailed(@Nullable GlideException e);

    /**
     * @param resource The loaded resource.
     */
    void onResourceLoaded(@NonNull Object resource);
}

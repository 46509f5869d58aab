/*
 * Receives a bitmap load's failure, or its ready resource with data source and alternate-cache-key
 * flag, and supplies a lock object.
 */
package app.image.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import engine.BitmapResource;

public interface ResourceCallback {
    void onLoadFailed(GlideException e);

    void onResourceReady(BitmapResource<?> resource, DataSource dataSource, boolean isLoadedFromAlternateCacheKey);

    /**
     * Returns the {@link Object} to lock on.
     */
    Object getLock();
}

/*
 * Adapts platform media-browser subscription callbacks onto a stored delegate, passing on only the
 * loaded child list or the bare fact of an error.
 */
package android.support.v4.media;

import android.media.browse.MediaBrowser;

import androidx.annotation.NonNull;

import java.util.List;

public class ForwardingSubscriptionCallback<T extends u3007oO> extends MediaBrowser.SubscriptionCallback {
    public final T delegate;

    public ForwardingSubscriptionCallback(T t) {
        this.delegate = t;
    }

    @Override
    public final void onChildrenLoaded(@NonNull String str, List<MediaBrowser.MediaItem> list) {
        // The parent id is dropped; only the item list reaches the delegate.
        this.delegate.I丨L(list);
    }

    @Override
    public final void onError(@NonNull String str) {
        // The error's parent id is discarded, and the delegate gets a call with no arguments.
        this.delegate.IL1Iii();
    }
}

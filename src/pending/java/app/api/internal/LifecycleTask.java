package app.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.zzd;

/**
 * A {@link Runnable} that calls the lifecycle methods on a {@link LifecycleCallback} up to the
 * target state held by a {@link zzd}.
 */
public final class LifecycleTask implements Runnable {
    public final zzd holder;
    public final LifecycleCallback callback;
    public final String tag = "ConnectionlessLifecycleHelper";

    /**
     * @param holder Holds the target state and the saved state bundle.
     * @param callback The callback whose lifecycle methods are to be called
     */
    public LifecycleTask(zzd holder, LifecycleCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Each stage runs only if the target state reaches it, and stages run in ascending order,
        // so a callback is replayed up to the holder's state and no further.
        if (holder.ILil > 0) {
            Bundle savedInstanceState = null;
            if(holder.I1I != null) {
                // The saved bundle is looked up under this fixed tag; with no saved state the
                // callback receives null.
                savedInstanceState = holder.I1I.getBundle(tag);
            }
            callback.ILil(savedInstanceState);
        }
        if (holder.ILil >= 2) {
            callback.Ilil();
        }
        if (holder.ILil >= 3) {
            callback.I1I();
        }
        if (holder.ILil >= 4) {
            callback.l丨Li1LL();
        }
        if (holder.ILil >= 5) {
            // The fifth stage does nothing beyond a null check on the callback.
            callback.getClass();
        }
    }
}

/*
 * Replays lifecycle steps on one callback until it catches up with the state's recorded level.
 */
package app.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleCallbackRunner implements Runnable {
    public final LifecycleState state;
    public final LifecycleCallback callback;

    public LifecycleCallbackRunner(LifecycleState lifecycleState, LifecycleCallback lifecycleCallback) {
        this.state = lifecycleState;
        this.callback = lifecycleCallback;
    }

    /**
     * Steps are cumulative and in order: level 3 runs the first three calls, and level 0 or below
     * runs none.
     */
    @Override
    public final void run() {
        if (this.state.level > 0) {
            LifecycleCallback lifecycleCallback = this.callback;
            LifecycleState lifecycleState = this.state;
            Bundle bundle = lifecycleState.bundle;

            // Passes the saved sub-bundle stored under tag, or null when the state has no saved
            // bundle.
            lifecycleCallback.ILil(bundle != null ? bundle.getBundle(this.tag) : null);
        }
        if (this.state.level >= 2) {
            this.callback.Ilil();
        }
        if (this.state.level >= 3) {
            this.callback.I1I();
        }
        if (this.state.level >= 4) {
            this.callback.l丨Li1LL();
        }
        if (this.state.level >= 5) {
            this.callback.getClass();
        }
    }

    /**
     * A compile-time constant, so it is already set when run reads it.
     */
    public final String tag = "ConnectionlessLifecycleHelper";
}

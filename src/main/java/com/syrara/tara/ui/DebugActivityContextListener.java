/*
 * Injects a DebugActivity's fields the first time its context becomes available, by casting the
 * activity's component to DebugActivityInjector.
 */
package com.syrara.tara.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class DebugActivityContextListener implements OnContextAvailableListener {
    public final Hilt_DebugActivity activity;

    public DebugActivityContextListener(Hilt_DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        Hilt_DebugActivity activity = this.activity;
        // The flag is set before inject runs, so a repeated callback skips injection even if the
        // first attempt threw.
        if (activity.injected) return;
        activity.injected = true;
        ((DebugActivityInjector) activity.generatedComponent()).inject((DebugActivity) activity);
    }
}

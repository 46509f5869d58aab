/*
 * Injects a MainActivity's fields the first time its context becomes available, using the
 * activity's component cast to MainActivityInjector.
 */
package com.syrara.tara.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class MainActivityContextListener implements OnContextAvailableListener {
    public final Hilt_MainActivity activity;

    public MainActivityContextListener(Hilt_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        Hilt_MainActivity activity = this.activity;
        // Setting the flag first makes injection a one-time step per activity instance, even if
        // this callback fires again.
        if (activity.injected) return;
        activity.injected = true;
        ((MainActivityInjector) activity.generatedComponent()).inject((MainActivity) activity);
    }
}

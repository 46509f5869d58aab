/*
 * A Runnable that acts only for kind 3 and an activity that is not finishing. It turns on
 * fitsSystemWindows for the view and asks for the insets to be applied again.
 */
package androidx.camera.core;

import android.app.Activity;
import android.view.View;

/**
 * Posted on a login page's content view once it is laid out (kind 3: the carrier one-tap login
 * pages): lets the content fit the system windows, so the page sits below the status bar.
 */
public final class FitSystemWindowsRunnable implements Runnable {
    public final int kind;
    public final View view;
    public final Activity activity;

    public FitSystemWindowsRunnable(int kind, View view, Activity activity) {
        this.kind = kind;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A finishing activity is skipped, since the posted runnable can run after the page has
        // begun closing.
        if (kind != 3 || activity.isFinishing()) {
            return;
        }
        view.setFitsSystemWindows(true);
        view.requestApplyInsets();
    }
}

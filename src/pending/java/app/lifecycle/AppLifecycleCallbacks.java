/*
 * Responds to the app moving to the background or foreground by looking up the session timer held
 * by the shared session manager singleton. Each callback does nothing when no timer is set, and
 * the foreground path also reads the timer's delta duration.
 */
package app.lifecycle;

import android.app.Activity;

import app.foreground.ActivityLifecycleListener;
import session.manager.SessionManager;
import session.timer.SessionTimer;

public final class AppLifecycleCallbacks implements ActivityLifecycleListener {
    @Override // app.foreground.ActivityLifecycleListener
    public final void onBackground(Activity activity) {
        SessionTimer sessionTimer = SessionManager.getInstance().sessionTimer;
        if (sessionTimer != null) {
            sessionTimer.getClass();
        }
    }

    @Override // app.foreground.ActivityLifecycleListener
    public final void onForeground(Activity activity) {
        SessionManager sessionManager = SessionManager.getInstance();
        SessionTimer sessionTimer = sessionManager.sessionTimer;
        if (sessionTimer != null) {
            long deltaDuration = sessionTimer.mDeltaDuration;
            sessionTimer.getClass();
        }
    }
}

/*
 * Turns the outcome of copying split files into registry notifications. Verification and failure
 * post a StatusUpdateRunnable with status 5 or 6 to the registry's main handler, so the session
 * update is delivered on that handler's thread. Completion re-sends the original broadcast intent
 * once.
 */
package splitinstall.internal;

import android.content.Context;
import android.content.Intent;

public final class SplitCopyListener implements CopyListener {
    public final Intent intent;
    public final SplitInstallListenerRegistry manager;
    public final Context context;
    public final SessionStateParser session;

    public SplitCopyListener(SplitInstallListenerRegistry manager, SplitInstallSessionStateImpl session,
                      Intent intent, Context context) {
        this.manager = manager;
        this.session = session;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void onCopyVerified() {
        SplitInstallListenerRegistry registry = this.manager;
        // The error code is fixed at zero here, while onCopyFailed passes the received code
        // through.
        registry.mainHandler
                .post(new StatusUpdateRunnable(registry, this.session, 5, 0));
    }

    @Override
    public final void onCopyFailed(int errorCode) {
        SplitInstallListenerRegistry registry = this.manager;
        registry.mainHandler
                .post(new StatusUpdateRunnable(registry, this.session, 6, errorCode));
    }

    @Override
    public final void onCopyComplete() {
        Intent broadcast = this.intent;
        // Re-send the broadcast once, marked so that a second pass is detected.
        if (!broadcast.getBooleanExtra("triggered_from_app_after_verification", false)) {
            broadcast.putExtra("triggered_from_app_after_verification", true);
            this.context.sendBroadcast(broadcast);
        } else {
            this.manager.logger.logError(
                    "Splits copied and verified more than once.");
        }
    }
}

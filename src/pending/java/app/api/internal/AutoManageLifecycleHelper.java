/*
 * Lifecycle helper that registers itself with the fragment and publishes its keys to the manager.
 * On Ilil and I1I, under the manager's shared lock, it makes itself the manager's lifecycleHelper
 * and adds its keys to pendingKeys. On l丨Li1LL it clears both, but only while it is still the
 * current helper. Resolution errors go to the manager's reportResolutionFailure, and cancellation
 * is sent as message 3 to the manager's handler.
 */
package app.api.internal;

import android.os.Handler;

import androidx.annotation.VisibleForTesting;
import androidx.collection.ArraySet;

import com.google.android.gms.common.ConnectionResult;

import availability.AvailabilityChecker;

public final class AutoManageLifecycleHelper extends ResolvingErrorCallback {
    public final AuthCredentialFactory manager;
    public final ArraySet keys;

    @VisibleForTesting
    public AutoManageLifecycleHelper(LifecycleFragment lifecycleFragment,
            AuthCredentialFactory authCredentialFactory, AvailabilityChecker availabilityChecker) {
        super(lifecycleFragment, availabilityChecker);
        this.keys = new ArraySet();
        this.manager = authCredentialFactory;
        lifecycleFragment.addCallback(this);
    }

    @Override
    public final void Ilil() {
        // The superclass call sets started before the keys are published.
        super.Ilil();
        // With no keys, the manager's helper and pending keys are left as they are.
        if (!this.keys.isEmpty()) {
            synchronized (AuthCredentialFactory.lock) {
                // Taking over from another helper first clears that helper's keys; if this helper
                // is already current, its keys are added on top of those present.
                if (this.manager.lifecycleHelper != this) {
                    this.manager.lifecycleHelper = this;
                    this.manager.pendingKeys.clear();
                }
                this.manager.pendingKeys.addAll(this.keys);
            }
        }
    }

    @Override
    public final void I1I() {
        // Same publishing as in Ilil, but started is not changed here.
        if (!this.keys.isEmpty()) {
            synchronized (AuthCredentialFactory.lock) {
                if (this.manager.lifecycleHelper != this) {
                    this.manager.lifecycleHelper = this;
                    this.manager.pendingKeys.clear();
                }
                this.manager.pendingKeys.addAll(this.keys);
            }
        }
    }

    @Override
    public final void l丨Li1LL() {
        super.l丨Li1LL();
        synchronized (AuthCredentialFactory.lock) {
            // A helper that was already replaced leaves its successor's helper reference and keys
            // intact.
            if (this.manager.lifecycleHelper == this) {
                this.manager.lifecycleHelper = null;
                this.manager.pendingKeys.clear();
            }
        }
    }

    @Override
    public final void onResolutionError(ConnectionResult connectionResult, int i) {
        this.manager.reportResolutionFailure(connectionResult, i);
    }

    @Override
    public final void onResolutionCancelled() {
        Handler handler = this.manager.handler;
        // Cancellation becomes message 3 on the manager's handler, so the manager reacts on its
        // own thread.
        handler.sendMessage(handler.obtainMessage(3));
    }
}

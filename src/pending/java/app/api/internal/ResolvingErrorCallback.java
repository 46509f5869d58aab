/*
 * Lifecycle callback that holds at most one pending connection failure, with its client id, and
 * settles it when an activity result or dialog cancel arrives. onActivityResult turns request and
 * result codes into either clearing the failure and calling onResolutionCancelled, or clearing it
 * and calling onResolutionError. The failure survives recreation: I丨L writes it into a bundle and
 * ILil reads it back. started is set by Ilil and cleared by l丨Li1LL.
 */
package app.api.internal;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.atomic.AtomicReference;

import availability.AvailabilityChecker;
import app.gms.support.MainHandler;

public abstract class ResolvingErrorCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
    /**
     * Holds a PendingResolution or null; the AtomicReference gives every callback a single shared
     * value to read and clear.
     */
    public final AtomicReference pendingResult;
    public final AvailabilityChecker availabilityChecker;
    /**
     * volatile, so a thread other than the one running the lifecycle calls reads the latest value.
     */
    public volatile boolean started;
    public final MainHandler handler;

    @VisibleForTesting
    public ResolvingErrorCallback(LifecycleFragment lifecycleFragment, AvailabilityChecker availabilityChecker) {
        super(lifecycleFragment);
        this.pendingResult = new AtomicReference(null);
        this.handler = new MainHandler(Looper.getMainLooper());
        this.availabilityChecker = availabilityChecker;
    }

    public abstract void onResolutionError(ConnectionResult connectionResult, int i);

    public abstract void onResolutionCancelled();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PendingResolution pendingResolution = (PendingResolution) this.pendingResult.get();
        int errorDetail;
        ConnectionResult connectionResult;
        // Request 1: result -1 clears the failure and calls onResolutionCancelled, result 0
        // reports it with a detail code, and any other result falls through to the general report
        // below.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case -1:
                        this.pendingResult.set(null);
                        onResolutionCancelled();
                        return;
                    case 0:
                        // With no pending failure, a result of 0 is ignored.
                        if (pendingResolution != null) {
                            errorDetail = 13;
                            if (intent != null) {
                                // The detail defaults to 13 when there is no intent or no extra;
                                // an extra of 7 yields a ConnectionResult of 7 carrying the old
                                // result's text.
                                errorDetail = intent.getIntExtra("<<ResolutionFailureErrorDetail>>", 13);
                            }
                            connectionResult = new ConnectionResult(errorDetail, null, pendingResolution.result.toString());
                            this.pendingResult.set(null);
                            onResolutionError(connectionResult, pendingResolution.clientId);
                        }
                        return;
                    default:
                        break;
                }
                break;

            case 2:
                // Request 2 rechecks availability: 0 clears the failure and calls
                // onResolutionCancelled. If the pending error and the new check are both 18, the
                // failure keeps waiting, and with nothing pending nothing happens.
                int availabilityCode = this.availabilityChecker.checkAvailability(getActivity());
                if (availabilityCode == 0) {
                    this.pendingResult.set(null);
                    onResolutionCancelled();
                    return;
                } else {
                    if (pendingResolution == null || (pendingResolution.result.getErrorCode() == 18 && availabilityCode == 18)) {
                        return;
                    }
                }
                break;

            default:
                break;
        }
        // any other outcome reports the pending error
        if (pendingResolution != null) {
            // The reference is cleared before the callback, so code run from onResolutionError
            // already sees no pending failure.
            this.pendingResult.set(null);
            onResolutionError(pendingResolution.result, pendingResolution.clientId);
        }
    }

    @Override
    public final void ILil(@Nullable Bundle bundle) {
        PendingResolution pendingResolution = null;
        // A null bundle leaves the current value as it is; a bundle without resolving_error clears
        // it, and a missing failed_client_id becomes -1.
        if (bundle != null) {
            AtomicReference atomicReference = this.pendingResult;
            if (bundle.getBoolean("resolving_error", false)) {
                pendingResolution = new PendingResolution(new ConnectionResult(bundle.getInt("failed_status"), (PendingIntent) bundle.getParcelable("failed_resolution")), bundle.getInt("failed_client_id", -1));
            }
            atomicReference.set(pendingResolution);
        }
    }

    @Override
    public void Ilil() {
        this.started = true;
    }

    @Override
    public final void I丨L(Bundle bundle) {
        PendingResolution pendingResolution = (PendingResolution) this.pendingResult.get();
        // Nothing is written when no failure is pending, so a later ILil reads resolving_error as
        // false and clears the reference.
        if (pendingResolution != null) {
            bundle.putBoolean("resolving_error", true);
            bundle.putInt("failed_client_id", pendingResolution.clientId);
            bundle.putInt("failed_status", pendingResolution.result.getErrorCode());
            bundle.putParcelable("failed_resolution", pendingResolution.result.getResolution());
        }
    }

    @Override
    public void l丨Li1LL() {
        this.started = false;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog reports code 13 whatever the stored error was; the client id is -1
        // when nothing is pending.
        ConnectionResult connectionResult = new ConnectionResult(13, null);
        PendingResolution pendingResolution = (PendingResolution) this.pendingResult.get();
        int clientId = pendingResolution == null ? -1 : pendingResolution.clientId;
        this.pendingResult.set(null);
        onResolutionError(connectionResult, clientId);
    }
}

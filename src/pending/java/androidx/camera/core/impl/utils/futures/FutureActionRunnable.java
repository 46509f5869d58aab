/*
 * Packs one of two deferred actions with its target into a Runnable, so either can be posted to an
 * executor or handler.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.room.MultiInstanceInvalidationClient;

import java.util.concurrent.ScheduledFuture;

public final class FutureActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public FutureActionRunnable(Object obj, int i) {
        this.target = obj;
        this.kind = i;
    }

    // Runs the action selected by kind on target.
    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        // kind 0 treats the target as a ScheduledFuture. Every other kind takes the default
        // branch, so there the target must be a MultiInstanceInvalidationClient, or the cast
        // throws ClassCastException.
        switch (i) {
            case 0:
                Futures.l丨Li1LL((ScheduledFuture) obj);
                return;
            default:
                MultiInstanceInvalidationClient.IL1Iii((MultiInstanceInvalidationClient) obj);
                return;
        }
    }
}

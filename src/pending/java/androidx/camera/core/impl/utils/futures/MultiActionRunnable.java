/*
 * Packs one of six deferred actions with its target into a single Runnable type, chosen by an int
 * kind. The target's runtime type must match the kind, because each branch casts it to a different
 * class.
 */
package androidx.camera.core.impl.utils.futures;

import android.content.Context;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.android.basiclib.base.fragment.BaseVMLazyLoadingFragment;
import com.torlavel.chat.service.SseKeepAliveService;

import java.util.concurrent.ScheduledFuture;

import kotlin.jvm.functions.Function0;

public final class MultiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiActionRunnable(Object obj, int i) {
        this.target = obj;
        this.kind = i;
    }

    // Runs the action selected by kind on target.
    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        // Kinds 0 to 4 have their own branch, and any other value, including a negative one, runs
        // the Function0 branch.
        switch (i) {
            case 0:
                Futures.L丨1丨1丨I((ScheduledFuture) obj);
                return;
            // Lowers the surface's use count by one, so each run here should match an earlier
            // increment.
            case 1:
                ((DeferrableSurface) obj).decrementUseCount();
                return;
            case 2:
                // The target is taken as a Context and passed to the static call.
                ProfileInstallerInitializer.ILil((Context) obj);
                return;
            case 3:
                BaseVMLazyLoadingFragment.runPosted((BaseVMLazyLoadingFragment) obj);
                return;
            case 4:
                // This is the only branch that checks for null; a null Runnable makes the run do
                // nothing.
                Runnable runnable = (Runnable) obj;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            default:
                // The target must be a Function0 here, and it is handed to the service's static
                // helper.
                SseKeepAliveService.invokeAction((Function0) obj);
                return;
        }
    }
}

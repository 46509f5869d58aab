/*
 * Lifecycle observer that forwards every lifecycle event, with a captured back stack entry, flag
 * and list, to a static handler in DialogHostKt$PopulateVisibleList$1$1$1.
 */
package androidx.navigation.compose;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavBackStackEntry;

import java.util.List;

public final class O8u3007oO8u300788 implements LifecycleEventObserver {
    public final NavBackStackEntry I1I;
    public final boolean IL1Iii;
    public final List ILil;

    public O8u3007oO8u300788(NavBackStackEntry navBackStackEntry, boolean z, List list) {
        this.IL1Iii = z;
        this.ILil = list;
        this.I1I = navBackStackEntry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Arguments go in a different order from the constructor: flag, list, entry, then the
        // event's owner and the event.
        DialogHostKt$PopulateVisibleList$1$1$1.IL1Iii(this.IL1Iii, this.ILil, this.I1I, lifecycleOwner, event);
    }
}

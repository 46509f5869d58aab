/*
 * Abstract base for a listener registration call. It stores the listener holder, optional required
 * features and an auto-resolve flag, and subclasses implement execute to run the call on a client
 * and complete the given task source.
 */
package app.api.internal;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import app.tasks.TaskCompletionSource;

public abstract class RegistrationMethod<A, L> {
    public final ListenerHolder listenerHolder;

    public final boolean autoResolve;

    @Nullable
    public final Feature[] requiredFeatures;

    public RegistrationMethod(@NonNull ListenerHolder<L> listenerHolder,
            @Nullable Feature[] requiredFeatures, boolean autoResolve, int requestKey) {
        this.listenerHolder = listenerHolder;
        this.requiredFeatures = requiredFeatures;
        this.autoResolve = autoResolve;
    }

    public abstract void execute(
            @NonNull com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO client,
            @NonNull TaskCompletionSource taskCompletionSource
    ) throws RemoteException;

    /**
     * The key comes from the listener holder; RegistrationTask records the registration under it
     * only when it is non-null.
     */
    @Nullable
    public ListenerHolder.ListenerKey<L> getListenerKey() {
        return this.listenerHolder.getListenerKey();
    }

    /**
     * Returns the stored array itself, or null when no features were given.
     */
    @Nullable
    public Feature[] getRequiredFeatures() {
        return requiredFeatures;
    }
}

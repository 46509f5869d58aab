/*
 * Defines an abstract call that holds the features it requires, an auto-resolve flag and a request
 * key. Subclasses do the work against a client and report through a task completion source. A
 * nested builder gathers an executor and these settings, then passes them to a built call.
 */
package app.api.internal;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import app.tasks.TaskCompletionSource;
import com.google.android.gms.common.internal.Preconditions;

public abstract class TaskApiCall<A, ResultT> {

    /**
     * Null means no features are required, and then autoResolve ends up false in both
     * constructors.
     */
    @Nullable
    public final Feature[] requiredFeatures;

    public final boolean autoResolve;

    public final int requestKey;

    @Deprecated
    public TaskApiCall() {
        // Without features, auto-resolve stays off and the request key is 0.
        this.requiredFeatures = null;
        this.autoResolve = false;
        this.requestKey = 0;
    }

    public TaskApiCall(
           @Nullable Feature[] requiredFeatures, boolean autoResolve, int requestKey) {
        this.requiredFeatures = requiredFeatures;
        // auto-resolve only applies when features are required
        this.autoResolve = requiredFeatures != null && autoResolve;
        this.requestKey = requestKey;
    }

    /**
     * Implementations get the completion source so the result can be delivered later; a
     * RemoteException passes on to the caller.
     */
    public abstract void doExecute(
            @NonNull com.google.android.gms.common.api.O8u3007oO8u300788.u3007oO client,
            @NonNull TaskCompletionSource taskCompletionSource)
            throws RemoteException;

    public static final class Builder<A, ResultT> {
        public RemoteCall executor;
        public Feature[] features;
        /**
         * Starts as true here, unlike the no-argument constructor, which leaves it false.
         */
        public boolean autoResolve = true;
        public int methodKey = 0;

        @NonNull
        public final BuiltTaskApiCall build() {
            // Fails when no executor was set, before any call object is created.
            Preconditions.checkArgument(executor != null,
                    "execute parameter required");
            return new BuiltTaskApiCall(
                    this, features, autoResolve, methodKey);
        }
    }
}

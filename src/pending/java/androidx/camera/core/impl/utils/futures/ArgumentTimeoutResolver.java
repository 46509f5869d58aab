/*
 * Captures the inputs for one future operation with a timeout and supplies them once the
 * CallbackToFutureAdapter hands over its completer. The fields are fixed at construction, so every
 * attachCompleter call uses the same input future, executor, argument, flag and timeout.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.ScheduledExecutorService;

import async.FutureSource;

public final class ArgumentTimeoutResolver implements CallbackToFutureAdapter.Resolver {
    public final Object argument;
    public final ScheduledExecutorService executor;
    public final boolean flag;
    public final FutureSource inputFuture;
    public final long timeoutMillis;

    /**
     * The timeout comes first in the parameter list but is passed last to the static call.
     */
    public ArgumentTimeoutResolver(long j, ScheduledExecutorService scheduledExecutorService, Object obj, boolean z, FutureSource futureSource) {
        this.inputFuture = futureSource;
        this.executor = scheduledExecutorService;
        this.argument = obj;
        this.flag = z;
        this.timeoutMillis = j;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The completer is added after the stored values, and the returned object becomes the
        // adapter's debug tag.
        return Futures.iI丨LLL1(this.inputFuture, this.executor, this.argument, this.flag, this.timeoutMillis, completer);
    }
}

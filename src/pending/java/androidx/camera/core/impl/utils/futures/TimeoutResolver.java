/*
 * Captures an input future, a scheduled executor and a timeout, and supplies them once the
 * CallbackToFutureAdapter hands over its completer. Fields are final, so repeated attachCompleter
 * calls reuse the same inputs.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.ScheduledExecutorService;

import async.FutureSource;

public final class TimeoutResolver implements CallbackToFutureAdapter.Resolver {
    public final ScheduledExecutorService executor;
    public final FutureSource inputFuture;
    public final long timeoutMillis;

    /**
     * The timeout comes first in the parameter list but is stored and passed last.
     */
    public TimeoutResolver(long j, ScheduledExecutorService scheduledExecutorService, FutureSource futureSource) {
        this.inputFuture = futureSource;
        this.executor = scheduledExecutorService;
        this.timeoutMillis = j;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The completer is added after the stored values, and the returned object becomes the
        // adapter's debug tag.
        return Futures.IL1Iii(this.inputFuture, this.executor, this.timeoutMillis, completer);
    }
}

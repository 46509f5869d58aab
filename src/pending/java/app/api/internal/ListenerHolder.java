/*
 * Holds a listener with the executor that delivers to it and a key naming it. The key's equality
 * depends on which listener object it holds, not on what that listener equals.
 */
package app.api.internal;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

import ui.executor.MainThreadExecutor;
import app.listener.Listener;
import com.google.android.gms.common.internal.Preconditions;

public final class ListenerHolder<L> {
    public final Executor executor;
    /**
     * Volatile so that a change made on one thread is seen by the delivering thread.
     */
    @Nullable
    public volatile Object listener;
    @Nullable
    public volatile ListenerKey listenerKey;

    /**
     * Delivers through a MainThreadExecutor built on the given looper.
     */
    public ListenerHolder(@NonNull Looper looper, @NonNull Listener listener, @NonNull String listenerKey) {
        this.executor = new MainThreadExecutor(looper);
        this.listener = listener;
        // Fails when the key name is null, before any key is built.
        Preconditions.checkNotNull(listenerKey);
        this.listenerKey = new ListenerKey<>(listener, listenerKey);
    }

    public ListenerHolder(@NonNull Listener listener, @NonNull String listenerKey, @NonNull Executor executor) {
        this.executor = executor;
        this.listener = listener;
        Preconditions.checkNotNull(listenerKey);
        this.listenerKey = new ListenerKey<>(listener, listenerKey);
    }

    @Nullable
    public ListenerKey<L> getListenerKey() {
        return this.listenerKey;
    }

    public static final class ListenerKey<L> {
        public final Object identity;
        public final String keyName;

        public ListenerKey(Listener listener, String str) {
            this.identity = listener;
            this.keyName = str;
        }

        @Override
        public final boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ListenerKey)) {
                return false;
            }
            ListenerKey listenerKey = (ListenerKey) obj;
            // Listeners are compared with ==, so two keys with the same name but separate listener
            // objects that are equal are still different keys.
            if (this.identity != listenerKey.identity || !this.keyName.equals(listenerKey.keyName)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Uses the identity hash so that it matches the == test in equals, for example one
            // listener under "loc" always hashes alike.
            return (System.identityHashCode(this.identity) * 31) + this.keyName.hashCode();
        }
    }

    public interface Notifier<L> {
    }
}

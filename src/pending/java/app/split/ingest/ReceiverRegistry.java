/*
 * Keeps a single broadcast receiver registered exactly while it is needed, that is, while
 * alwaysRegistered is set or at least one listener is held. Subclasses change those two inputs and
 * then call updateReceiverRegistration, which registers or unregisters the receiver on the stored
 * context.
 */
package app.split.ingest;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.HashSet;

public abstract class ReceiverRegistry {

    public volatile boolean alwaysRegistered;

    public final HashSet listeners = new HashSet();

    public final IntentFilter intentFilter;
    public final PlayCoreLogger logger;

    public final Context context;

    @Nullable
    public SessionStateReceiver receiver = null;

    public ReceiverRegistry(PlayCoreLogger logger, IntentFilter intentFilter, Context context) {
        this.alwaysRegistered = false;
        this.logger = logger;
        this.intentFilter = intentFilter;
        // Falls back to the given context when getApplicationContext returns null, so registration
        // always has a context to use.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
    }

    public final void updateReceiverRegistration() {
        // A new receiver is created only when none exists, so repeated calls while needed never
        // register twice.
        if ((this.alwaysRegistered || !this.listeners.isEmpty()) && this.receiver == null) {
            SessionStateReceiver newReceiver = new SessionStateReceiver(this);
            this.receiver = newReceiver;
            Context context = this.context;
            // Pass an explicit export flag where the platform supports it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(newReceiver, this.intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(newReceiver, this.intentFilter);
            }
        }
        // Reached after a possible registration; the receiver is unregistered only when nothing
        // wants it and one exists, so repeated calls are no-ops.
        if (this.alwaysRegistered || !this.listeners.isEmpty() || this.receiver == null) {
            return;
        }
        this.context.unregisterReceiver(this.receiver);
        this.receiver = null;
    }
}

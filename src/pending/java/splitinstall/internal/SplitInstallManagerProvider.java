/*
 * Provides the process-wide SplitInstallListenerRegistry, creating it on first request from the
 * context held by the ContextModule.
 */
package splitinstall.internal;

import android.content.Context;

import app.split.ingest.ValueProvider;

import com.google.android.play.core.splitinstall.zzo;

public final class SplitInstallManagerProvider implements ValueProvider {
    public final ContextModule holder;

    public SplitInstallManagerProvider(ContextModule contextModule) {
        this.holder = contextModule;
    }

    @Override
    public final Object provideValue() {
        Context context = this.holder.context;
        SplitInstallListenerRegistry registry;
        // Lazily creates the shared registry instance.
        synchronized (SplitInstallListenerRegistry.class) {
            if (SplitInstallListenerRegistry.instance == null) {
                SplitInstallListenerRegistry.instance = new SplitInstallListenerRegistry(context, zzo.INSTANCE);
            }
            registry = SplitInstallListenerRegistry.instance;
        }
        // Enforces a non-null return before the registry is handed out.
        if (registry == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return registry;
    }
}

/*
 * Keeps one process-wide MlKitContext behind a static lock. initialize creates it exactly once and
 * builds a ComponentRuntime from the discovered registrars plus the application Context and the
 * session itself. It then eagerly initializes the runtime's components. getInstance may only be
 * called after initialize, and a second initialize fails its state check. getComponent forwards
 * type lookups to the runtime and refuses to serve them once the static instance no longer refers
 * to this object.
 */
package mlkit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import components.Component;
import components.ComponentDiscovery;
import components.ComponentRuntime;

/** MlKitContext is a global session object for the ML Kit SDK. */
public final class MlKitContext {
    @Nullable
    public static MlKitContext instance;

    public static final Object lock = new Object();

    @Nullable
    public ComponentRuntime componentRuntime;

    @NonNull
    public static MlKitContext initialize(@NonNull Context context, @NonNull Executor executor) {
        synchronized (lock) {
            // A repeated call throws IllegalStateException here, before any state changes.
            Preconditions.checkState(instance == null, "MlKitContext is already initialized");
            MlKitContext session = new MlKitContext();
            instance = session;
            Context applicationContext = context.getApplicationContext();
            // Falls back to the given context when it has no application context.
            if (applicationContext != null) {
                context = applicationContext;
            }

            ArrayList components =
                    new ComponentDiscovery<>(context, new ComponentDiscovery.RegistrarNameRetriever(0))
                            .discover();

            ArrayList registrars = new ArrayList<>();
            ArrayList components2 = new ArrayList();
            registrars.addAll(components);
            // Registering the Context and the session as components lets
            // getComponent(Context.class), which getApplicationContext uses, and
            // getComponent(MlKitContext.class) resolve.
            components2.add(Component.of(context, Context.class));
            components2.add(Component.of(session, MlKitContext.class));

            instance.componentRuntime = new ComponentRuntime(executor, registrars, components2);

            ComponentRuntime runtime = instance.componentRuntime;
            // Only the first caller that sets the flag initializes the components.
            boolean set = runtime.initialized.compareAndSet(null, true);
            if (set) {
                HashMap components3;
                synchronized (runtime) {
                    // Copies the component map under the runtime's monitor, so initialization
                    // iterates a snapshot instead of the live map.
                    components3 = new HashMap<>(runtime.components);
                }
                runtime.initializeComponents(components3, true);
            }

            return instance;
        }
    }

    @NonNull
    public static MlKitContext getInstance() {
        synchronized (lock) {
            Preconditions.checkState(
                    instance != null, "MlKitContext has not been initialized");
            MlKitContext session = instance;
            Preconditions.checkNotNull(session);
            return session;
        }
    }

    @NonNull
    public final <T> T getComponent(@NonNull Class<T> type) {
        // Fails for a context that is no longer the current static instance, so stale references
        // cannot reach the runtime.
        Preconditions.checkState(instance == this, "MlKitContext has been deleted");
        Preconditions.checkNotNull(this.componentRuntime);
        return this.componentRuntime.get(type);
    }

    @NonNull
    public Context getApplicationContext() {
        return getComponent(Context.class);
    }
}

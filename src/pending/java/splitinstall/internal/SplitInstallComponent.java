/*
 * Wires the split install provider graph from one context module and exposes the resulting
 * installer provider. Each built dependency is wrapped with DoubleCheck.lazy. The same wrapped
 * instances are handed to several consumers, so those consumers read through one shared wrapper:
 * lazy3 for split info and lazy6 for the conversation display. The construction order follows the
 * dependencies, since each provider must exist before it is passed on.
 */
package splitinstall.internal;

import app.split.ingest.DoubleCheck;
import app.split.ingest.ValueProvider;
import overrides.OverrideManagerProvider;

public final class SplitInstallComponent {
    public final ValueProvider installer;

    public SplitInstallComponent(ContextModule contextModule) {
        ContextProvider contextProvider = new ContextProvider(contextModule);
        ValueProvider lazy = DoubleCheck.lazy(new SplitInstallInternalProvider(contextProvider));
        ValueProvider lazy2 = DoubleCheck.lazy(new SplitInstallManagerProvider(contextModule));
        ValueProvider lazy3 = DoubleCheck.lazy(new ServiceProvider(contextProvider));
        ValueProvider lazy4 = DoubleCheck.lazy(new SessionStoreProvider(contextProvider));
        // Argument order must match the factory's constructor, which treats the first as the
        // SplitInstallInternal source, the second as the listener registry, the third as
        // SplitInfoProvider and the fourth as SplitInstallPreferences.
        ValueProvider lazy5 = DoubleCheck.lazy(new SplitInstallManagerFactory(lazy, lazy2, lazy3, lazy4));
        ValueProvider lazy6 = DoubleCheck.lazy(new ConversationDisplay(contextProvider));
        ConversationDisplayAccessor displayAccessor = new ConversationDisplayAccessor(lazy6);
        ValueProvider lazy7 = DoubleCheck.lazy(new OverrideManagerProvider(contextProvider, lazy6, lazy3, displayAccessor));
        ValueProvider lazy8 = DoubleCheck.lazy(new CompositeProvider(lazy5, lazy7, lazy6));
        this.installer = DoubleCheck.lazy(new NonNullProvider(contextModule, lazy8));
    }
}

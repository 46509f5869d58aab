/*
 * Builds a new ConnectionState on every call from four provided values: the install internals, the
 * listener registry, split info and preferences. The constructor stores its parameters out of
 * declaration order, with the first going to sessionManagerProvider and the second to
 * listenerProvider.
 */
package splitinstall.internal;

import app.split.ingest.ValueProvider;

public final class SplitInstallManagerFactory implements ValueProvider {
    public final ValueProvider listenerProvider;
    public final ValueProvider sessionManagerProvider;
    public final ValueProvider clientProvider2;

    public final ValueProvider stateProvider;

    public SplitInstallManagerFactory(ValueProvider provider, ValueProvider provider2, ValueProvider provider3, ValueProvider provider4) {
        this.sessionManagerProvider = provider;
        this.listenerProvider = provider2;
        this.stateProvider = provider3;
        this.clientProvider2 = provider4;
    }

    @Override
    public final Object provideValue() {
        // Calls provideValue on each source in turn; a source of the wrong type fails with
        // ClassCastException here, not at construction.
        return new ConnectionState((SplitInstallInternal) this.sessionManagerProvider.provideValue(), (SplitInstallListenerRegistry) this.listenerProvider.provideValue(), (SplitInfoProvider) this.stateProvider.provideValue(), (SplitInstallPreferences) this.clientProvider2.provideValue());
    }
}

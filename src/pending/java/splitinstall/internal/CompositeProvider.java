/*
 * Builds a DynamicSplitInstallManager from three value providers, each wrapped by
 * DoubleCheck.provider before being handed over.
 */
package splitinstall.internal;

import app.split.ingest.DoubleCheck;
import app.split.ingest.Provider2;
import app.split.ingest.ValueProvider;

public final class CompositeProvider implements ValueProvider {
    public final ValueProvider firstProvider;
    public final ValueProvider secondProvider;
    public final ValueProvider thirdProvider;

    public CompositeProvider(ValueProvider firstProvider, ValueProvider secondProvider, ValueProvider thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public final Object provideValue() {
        // Wrapping happens inside provideValue, so each call creates fresh wrappers and a new
        // manager; no wrapper or manager is reused between calls.
        Provider2 first = DoubleCheck.provider(this.firstProvider);
        Provider2 second = DoubleCheck.provider(this.secondProvider);
        Provider2 third = DoubleCheck.provider(this.thirdProvider);
        return new DynamicSplitInstallManager(first, second, third);
    }
}

package app.split.ingest;

/**
 * A {@link Provider2} implementation that memoizes the result of a
 * {@link ValueProvider}.
 * <pre>
 *     The value is retrieved once and the same value is returned for all
 *     future calls. It is thread-safe and does not retrieve the value multiple
 *     times even if multiple threads are requesting it simultaneously.
 * </pre>
 */
public final class DoubleCheck implements ValueProvider, Provider2 {

    public static final Object UNINITIALIZED = new Object();

    public volatile ValueProvider provider;

    public volatile Object result = UNINITIALIZED;

    public DoubleCheck(ValueProvider provider) {
        this.provider = provider;
    }

    public static Provider2 provider(ValueProvider factory) {
        // Already a Provider2 means already memoized, so it is returned unwrapped.
        return (factory instanceof Provider2) ? ((Provider2) factory) : new DoubleCheck(factory);
    }

    public static ValueProvider lazy(ValueProvider factory) {
        // Avoids wrapping a DoubleCheck a second time.
        return (factory instanceof DoubleCheck) ? factory : new DoubleCheck(factory);
    }

    /**
     * The caching mechanism - if not cached, fetch from the delegate and save;
     * otherwise return the cached value.
     *
     * <pre>
     *     It checks if the value is already computed (result != UNINITIALIZED).
     *     If not, it locks on this instance, checks again (double-check), and if
     *     still uninitialized, gets the value from the delegate.
     * </pre>
     */
    @Override
    public final Object provideValue() {
        // Reading the volatile field once lets the fast path skip locking after initialisation.
        Object current = result;
        Object uninit = UNINITIALIZED;

        if (current == uninit) {
            synchronized (this) {
                // Double check within the synchronized block
                current = result;
                if (current == uninit) {

                    current = provider.provideValue();
                    // The delegate may have reentered and stored a value; an equal object is
                    // accepted, a different one means a cycle.
                    Object r = result;

                    if (r != uninit && r != current) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + r + " & " + current + ". This is likely due to a circular dependency.");
                    }

                    result = current;
                    // Drops the delegate so it can be garbage-collected; it is never used again
                    // once result is set.
                    provider = null;
                }
            }
        }

        return current;
    }
}

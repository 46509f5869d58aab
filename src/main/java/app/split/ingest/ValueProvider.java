/*
 * Supplier-style interface that returns one object on each provideValue call.
 */
package app.split.ingest;

public interface ValueProvider {
    Object provideValue();
}

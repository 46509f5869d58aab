/*
 * Generic provider interface with one method that returns a value.
 */
package app.supplier;

public interface Supplier<T> {
    T get();
}

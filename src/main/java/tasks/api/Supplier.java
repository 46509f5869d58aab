/*
 * Generic producer interface whose get method returns a value of type T.
 */
package tasks.api;

public interface Supplier<T> {
    T get();
}

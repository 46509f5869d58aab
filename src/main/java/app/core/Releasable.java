/*
 * Requires implementers to provide a single no-argument flush method.
 */
package app.core;

public interface Releasable {
    void flush();
}

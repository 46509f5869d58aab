/*
 * Empty marker interface; declares no methods for implementers.
 */
package app.callback;

public interface Hook {
}

/*
 * Empty interface with no methods; implementing it adds only the type.
 */
package app.api.internal;

public interface ListenerMarker {
}

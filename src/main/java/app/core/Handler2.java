/*
 * Declares no methods, so any class may implement it freely.
 */
package app.core;

public interface Handler2 {
}

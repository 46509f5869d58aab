/*
 * Generic interface with no members; T is left to implementers.
 */
package app.core;

public interface Callback<T> {
}

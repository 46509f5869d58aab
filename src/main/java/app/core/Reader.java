/*
 * Interface with no members; implementing classes must supply nothing.
 */
package app.core;

public interface Reader {
}

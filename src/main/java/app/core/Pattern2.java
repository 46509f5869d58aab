/*
 * Member-less interface; implementers take on no required methods at all.
 */
package app.core;

public interface Pattern2 {
}

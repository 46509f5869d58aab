/*
 * Empty interface with no members; implementing it adds nothing.
 */
package app.probe;

public interface ProbeA {}

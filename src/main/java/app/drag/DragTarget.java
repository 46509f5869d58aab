/*
 * Interface with no members, serving purely as a type label.
 */
package app.drag;

public interface DragTarget {}

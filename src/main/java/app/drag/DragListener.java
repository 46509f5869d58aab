/*
 * Callback that receives an index with x, y coordinates during dragging, then a release.
 */
package app.drag;

public interface DragListener { void onDragChange(int index,float x,float y);void onRelease(); }

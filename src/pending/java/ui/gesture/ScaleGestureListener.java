/*
 * Turns pinch gestures into scale updates for the host's transform listener. onScaleBegin records
 * the starting focus point. Each later onScale forwards the scale factor, the current focus and
 * how far the focus moved since the last forwarded event, then stores the new focus.
 */
package ui.gesture;

import android.view.ScaleGestureDetector;

public final class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final ScaleHost host;
    public float lastFocusX;
    public float lastFocusY = 0.0f;

    public ScaleGestureListener(ScaleHost scaleHost) {
        this.host = scaleHost;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        // Returning false tells the detector the event was not handled, so it keeps accumulating
        // movement instead of passing on a non-finite factor.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        if (scaleFactor >= 0.0f) {
            // Passes the scale, the focus point and the focus movement since the last event.
            this.host.transformListener.onScale(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY(), scaleGestureDetector.getFocusX() - this.lastFocusX, scaleGestureDetector.getFocusY() - this.lastFocusY);
            // If the focus moves from (100, 200) to (110, 195), the deltas are 10 and -5. A
            // negative factor skips the update but still returns true.
            this.lastFocusX = scaleGestureDetector.getFocusX();
            this.lastFocusY = scaleGestureDetector.getFocusY();
        }
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        this.lastFocusX = scaleGestureDetector.getFocusX();
        this.lastFocusY = scaleGestureDetector.getFocusY();
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }
}

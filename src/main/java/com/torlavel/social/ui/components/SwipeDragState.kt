/*
 * Per-gesture drag data in plain vars, so changing them triggers no recomposition.
 */
package com.torlavel.social.ui.components

import androidx.compose.ui.input.pointer.util.VelocityTracker

internal class SwipeDragState {
    var offset = 0f
    var isDragging = false
    var isReleased = false
    val velocityTracker = VelocityTracker()
}

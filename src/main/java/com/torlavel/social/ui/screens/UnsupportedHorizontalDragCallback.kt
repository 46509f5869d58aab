package com.torlavel.social.ui.screens

/**
 * Drag deltas passed here are dropped, so a horizontal drag wired to this callback moves nothing.
 */
private object UnsupportedHorizontalDragCallback : (Float) -> Unit {
    override fun invoke(value: Float) {
        // Horizontal drag deltas are ignored.
    }
}

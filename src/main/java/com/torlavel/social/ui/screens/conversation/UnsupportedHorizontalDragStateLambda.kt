package com.torlavel.social.ui.screens.conversation

/**
 * No-op callback for the row's unsupported horizontal drag state.
 */
private object UnsupportedHorizontalDragStateLambda : (Float) -> Unit {
    /**
     * Drag deltas are deliberately discarded here.
     */
    override fun invoke(value: Float) = Unit
}

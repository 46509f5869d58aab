/*
 * Stores each frame time, in milliseconds, into the shared long state that other code reads.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableLongState

internal class FrameTimeUpdater(
    private val timeState: MutableLongState,
) : (Long) -> Unit {
    override fun invoke(frameTimeMillis: Long) {
        timeState.longValue = frameTimeMillis
    }
}

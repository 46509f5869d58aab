/*
 * On each call, returns a snapshot of the current IME phase, the larger of the source and target
 * IME bottom insets in px, and the conversation root's height. This is the same triple
 * ImeInsetsCollector consumes.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import com.torlavel.social.ime.ImePhase

private class ImeStateSnapshot(
    private val conversationRootBounds: MutableState<Rect>,
    private val currentImePhase: State<ImePhase>,
    private val imeSourceInsets: WindowInsets,
    private val imeTargetInsets: WindowInsets,
    private val density: Density
) : () -> Triple<ImePhase, Int, Float> {
    /**
     * State values are read fresh on every call, so repeated calls reflect the latest phase,
     * insets and bounds.
     */
    override fun invoke(): Triple<ImePhase, Int, Float> {
        val bounds = conversationRootBounds.value
        return Triple(
            currentImePhase.value,
            imeSourceInsets.getBottom(density).coerceAtLeast(imeTargetInsets.getBottom(density)),
            bounds.height
        )
    }
}

/*
 * Delegates every inset side to the wrapped insets except the bottom, which prefers a retained
 * pixel value from the IME state and falls back to the live IME inset when none is retained.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.torlavel.social.ime.ConversationLifecycleImeState

internal class ImeInsets(
    private val insets: WindowInsets,
    private val state: MutableState<ConversationLifecycleImeState>
) : WindowInsets by insets {
    // A retained bottom inset, when present, wins over the live IME inset
    override fun getBottom(density: Density): Int {
        val current = state.readImeState()
        val bottom = insets.getBottom(density)
        return current.retainedBottomPx ?: bottom
    }
}

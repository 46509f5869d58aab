package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Restart lambda for ConversationImageMessageOverlay; alpha is captured as passed, so a restart
 * reuses that exact value.
 */
internal class ConversationImageMessageOverlayContent(
    private val modifier: Modifier,
    private val alpha: Float,
    private val content: @Composable () -> Unit,
    private val changed: Int,
    private val default: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(_composer: Composer, _changed: Int) {
        ConversationImageMessageOverlay(
            modifier = modifier,
            alpha = alpha,
            content = content,
            _composer = _composer,
            _changed = updateChangedFlags(changed or 0b1),
            _default = default,
        )
    }
}

/*
 * Composable lambda object that renders ConversationImageMessageOverlay with the modifier, alpha
 * and content it was built with; each call reuses those same values.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ConversationImageMessageOverlayContent(
    private val modifier: Modifier,
    private val alpha: Float,
    private val content: @Composable () -> Unit,
    private val changed: Int,
    private val default: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ConversationImageMessageOverlay(
            modifier = modifier,
            alpha = alpha,
            content = content,
        )
    }
}

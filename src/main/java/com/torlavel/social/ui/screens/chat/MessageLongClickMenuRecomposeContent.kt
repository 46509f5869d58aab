/*
 * Captures the four inputs of MessageLongClickMenu and passes them into that call each time it is
 * invoked during composition.
 */
package com.torlavel.social.ui.screens.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class MessageLongClickMenuRecomposeContent(
    private val actions: List<MessageLongClickAction>,
    private val modifier: Modifier,
    private val menuContentDescription: String,
    private val enabled: Boolean
) {

    @Composable
    operator fun invoke() {
        MessageLongClickMenu(
            modifier = modifier,
            contentDescription = menuContentDescription,
            actions = actions,
            enabled = enabled,
        )
    }
}

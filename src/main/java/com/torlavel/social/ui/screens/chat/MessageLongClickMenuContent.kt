/*
 * Holds a menu's actions, modifier, description and enabled flag. When invoked in composition, it
 * passes all four unchanged to MessageLongClickMenu.
 */
package com.torlavel.social.ui.screens.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class MessageLongClickMenuContent(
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

/*
 * Composable lambda object that renders ConversationBottomAccessoryLayout with the height
 * provider, interaction flag, modifier and content it was built with.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * The height is kept as a function, not a value, so the layout reads the current height each time
 * it calls it.
 */
internal class ConversationBottomAccessoryLayoutContent(
    private val heightProvider: () -> Dp,
    private val interactionEnabled: Boolean,
    private val modifier: Modifier,
    private val content: @Composable () -> Unit,
    private val changed: Int,
    private val default: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ConversationBottomAccessoryLayout(
            heightProvider = heightProvider,
            interactionEnabled = interactionEnabled,
            modifier = modifier,
            content = content,
        )
    }
}

/*
 * Captures every argument a conversation row needs and replays them into ConversationBoxItemRow as
 * a composable function value, so the row can be drawn again with identical inputs.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.torlavel.social.model.conversation.ConversationListItem

/** Re-invokes ConversationBoxItemRow when its recompose scope restarts. */
private class ConversationBoxItemRowContent(
    private val item: ConversationListItem,
    private val isLegacy: Boolean,
    private val onClick: () -> Unit,
    private val onProfileClick: (String) -> Unit,
    private val consumeUnsupportedHorizontalDrag: Boolean,
    private val clickDebounceResetKey: Any?,
    private val changed: Int,
    private val defaultMask: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The row's parameter names differ from the held ones: isLegacy feeds allowY2kExpansion
        // and consumeUnsupportedHorizontalDrag feeds horizontalDragEnabled, while the click
        // lambdas and debounce key pass through unchanged.
        ConversationBoxItemRow(
            item = item,
            allowY2kExpansion = isLegacy,
            onItemClick = onClick,
            onAvatarClick = onProfileClick,
            horizontalDragEnabled = consumeUnsupportedHorizontalDrag,
            clickDebounceResetKey = clickDebounceResetKey
        )
    }
}

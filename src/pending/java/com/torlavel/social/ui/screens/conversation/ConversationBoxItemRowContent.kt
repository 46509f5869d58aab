package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.torlavel.social.model.conversation.ConversationBoxItem

/** Re-invokes ConversationBoxItemRow when its recompose scope restarts. */
private class ConversationBoxItemRowContent(
    private val item: ConversationBoxItem,
    private val isLegacy: Boolean,
    private val onClick: () -> Unit,
    private val onProfileClick: (String) -> Unit,
    private val consumeUnsupportedHorizontalDrag: Boolean,
    private val clickDebounceResetKey: Any?,
    private val changed: Int,
    private val defaultMask: Int
) : (Composer?, Int) -> Unit {
    /**
     * Every captured argument, including the debounce reset key and drag flag, must be passed back
     * unchanged so the restarted row matches the original call.
     */
    override fun invoke(composer: Composer?, value: Int) {
        ConversationBoxItemRow(
            item = item,
            isLegacy = isLegacy,
            onClick = onClick,
            onProfileClick = onProfileClick,
            consumeUnsupportedHorizontalDrag = consumeUnsupportedHorizontalDrag,
            clickDebounceResetKey = clickDebounceResetKey,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
            default = defaultMask
        )
    }
}

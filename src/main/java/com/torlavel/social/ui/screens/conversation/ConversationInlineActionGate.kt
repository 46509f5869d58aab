/*
 * Wraps the text-action callback with a check of a shared flag. The flag is read at each call, so
 * suppression can switch on or off without rebuilding this wrapper.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.model.conversation.ConversationTextProjection.ConversationAction

/**
 * 长按后处于抑制状态时，不再转发文本内联操作。
 */
private class ConversationInlineActionGate(
    private val inlineActionSuppressedAfterLongPress: MutableState<Boolean>,
    private val onTextAction: (ConversationAction) -> Unit,
) : (ConversationAction) -> Unit {
    override fun invoke(action: ConversationAction) {
        if (!inlineActionSuppressedAfterLongPress.value) {
            onTextAction(action)
        }
    }
}

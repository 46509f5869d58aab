/*
 * Predicate that picks out conversation messages shown as collapsed blocked entries.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationBlockedRenderMode
import com.torlavel.social.viewmodel.conversation.ConversationMessageProjectionKind
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

/**
 * Both checks must hold, so a collapsed projection with any other render mode returns false.
 */
private val CollapsedBlockedMessageFilter: (ConversationMessageUiState) -> Boolean = { message ->
    message.projectionKind == ConversationMessageProjectionKind.CollapsedBlocked &&
        message.blockedRenderMode == ConversationBlockedRenderMode.Collapsed
}

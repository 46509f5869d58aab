/*
 * Predicate that is true for any message carrying a non-null recall notice.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private val RecallNoticePresenceFilter: (ConversationMessageUiState) -> Boolean = { message ->
    message.recallNotice != null
}

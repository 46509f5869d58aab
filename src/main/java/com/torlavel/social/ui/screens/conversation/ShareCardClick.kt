/*
 * Two share-card click adapters. One reads the share payload from a card's content, and the other
 * forwards a payload it receives. Both call the handler only when actions are enabled.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationShareCardContent

internal class ShareCardClick(
    private val contentActionsEnabled: Boolean,
    private val onShareCardClick: (ConversationShareCardContent) -> Unit,
    private val content: ConversationContent
) : () -> Unit {
    override fun invoke() {
        // content must be a ConversationCard or the cast throws, and a null share skips the
        // handler.
        if (contentActionsEnabled) (content as ConversationContent.ConversationCard).share?.let(onShareCardClick)
    }
}

internal class ShareCardClickForwarder(
    private val actionsEnabled: Boolean,
    private val onShareCardClick: (ConversationShareCardContent) -> Unit
) : (ConversationShareCardContent) -> Unit {
    override fun invoke(it: ConversationShareCardContent) {
        if (actionsEnabled) {
            onShareCardClick(it)
        }
    }
}

package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationShareCardContent

/**
 * Forwards a share card click only when actionsEnabled is true; a disabled click calls nothing.
 */
private class ShareCardClick(
    private val actionsEnabled: Boolean,
    private val onShareCardClick: (ConversationShareCardContent) -> Unit
) : (ConversationShareCardContent) -> Unit {
    override fun invoke(it: ConversationShareCardContent) {
        if (actionsEnabled) {
            onShareCardClick(it)
        }
    }
}

/*
 * Forwards the ids of blocked messages now on screen to the view model as a list; since they come
 * from a set, no id repeats.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class BlockedMessagesVisibleHandler(
    private val viewModel: ConversationDetailViewModel,
) : (Set<String>) -> Unit {
    override fun invoke(visibleMessageIds: Set<String>) {
        viewModel.onBlockedMessagesVisible(visibleMessageIds.toList())
    }
}

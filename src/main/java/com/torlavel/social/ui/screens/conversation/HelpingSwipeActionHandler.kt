/*
 * Handles a swipe-revealed action on a conversation row by collapsing the open row and forwarding
 * the action to the view model.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController

private class HelpingSwipeActionHandler(
    private val swipeState: ConversationRowExpansionController,
    private val viewModel: ConversationBoxViewModel
) : (ConversationActionState, ConversationHomeAction) -> Unit {
    override fun invoke(target: ConversationActionState, action: ConversationHomeAction) {
        // A Hide action goes ahead only when confirmHideRow returns true for that row id; every
        // other action goes ahead at once, and in both cases the row is collapsed before the
        // action runs.
        if (action != ConversationHomeAction.Hide || swipeState.confirmHideRow(target.roomItemId)) {
            swipeState.collapseRow()
            viewModel.performConversationAction(target.roomItemId, action)
        }
    }
}

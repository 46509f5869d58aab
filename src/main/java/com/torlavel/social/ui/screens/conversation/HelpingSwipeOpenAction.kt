/*
 * Opens the swipe actions of the conversation row whose id is given, by telling the shared
 * expansion controller.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController

private class HelpingSwipeOpenAction(
    private val swipeState: ConversationRowExpansionController
) : (String) -> Unit {
    override fun invoke(rowId: String) {
        swipeState.expandRow(rowId)
    }
}

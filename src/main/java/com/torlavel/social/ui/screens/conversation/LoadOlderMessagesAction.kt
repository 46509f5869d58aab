/*
 * Loads older messages for whichever list is active: the search landing results while search
 * landing is active, otherwise the normal conversation history.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.SearchLandingUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LoadOlderMessagesAction(
    private val searchLandingState: SearchLandingUiState,
    private val viewModel: ConversationDetailViewModel,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        if (searchLandingState.isActive) {
            viewModel.loadOlderSearchLandingMessages()
        } else {
            // The normal load is started in the given coroutine scope, while the search landing
            // load is called directly.
            coroutineScope.launch { viewModel.loadOlderMessages() }
        }
    }
}

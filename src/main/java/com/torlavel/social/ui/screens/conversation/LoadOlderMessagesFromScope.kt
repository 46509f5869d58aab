/*
 * Suspending extension on a coroutine scope that only delegates loading of older messages to the
 * read-only conversation view model.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyViewModel
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.loadOlderMessagesFromScope(
    viewModel: LegacyConversationReadonlyViewModel
) {
    viewModel.loadOlderMessages()
}

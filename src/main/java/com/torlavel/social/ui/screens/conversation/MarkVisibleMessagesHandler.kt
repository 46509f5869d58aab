/*
 * Marks messages as read up to the highest visible sequence number, launching the view model call
 * in the given scope so the caller returns without waiting for it.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MarkVisibleMessagesHandler(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationDetailViewModel,
) : (Long) -> Unit {
    override fun invoke(visibleMaxSeq: Long) {
        coroutineScope.launch {
            viewModel.markVisibleMessagesRead(visibleMaxSeq)
        }
    }
}

/*
 * Callback that rewrites the view model's chat notice state, keeping its first field and setting
 * its second to false.
 */
package com.torlavel.social.viewmodel.conversation

import kotlinx.coroutines.flow.update

internal class FinishChatGuideHideNotice(
    private val viewModel: ConversationDetailViewModel,
) : () -> Unit {
    override operator fun invoke() {
        // Clears only the second notice flag.
        viewModel._chatNoticeState.update {
            it.copy(it.component1(), false)
        }
    }
}

package com.torlavel.social.viewmodel.conversation

import kotlinx.coroutines.flow.update

internal class FinishChatGuideShowNotice(
    private val viewModel: ConversationDetailViewModel,
) : () -> Unit {
    override operator fun invoke() {
        // Clears the first two notice flags, keeps the third.
        viewModel._chatNoticeState.update {
            // Positional copy: the first two fields are set to false and the rest keep their
            // values.
            it.copy(false, false)
        }
    }
}

/*
 * Suspending job that reports the chat guide as finished through the repository, passing two fresh
 * callbacks bound to this view model's notice state.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.data.SocialRepository

internal class FinishChatGuideJob(
    private val repository: SocialRepository,
    private val viewModel: ConversationDetailViewModel,
) {
    suspend operator fun invoke() {
        repository.finishGuide(
            NoviceGuideType.Chat.value,
            FinishChatGuideShowNotice(viewModel),
            FinishChatGuideHideNotice(viewModel),
        )
    }
}

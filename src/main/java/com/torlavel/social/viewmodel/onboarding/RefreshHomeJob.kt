/*
 * Forces a reload of every conversation home page through the view model's repository, tagged with
 * the onboarding-finish trigger.
 */
package com.torlavel.social.viewmodel.onboarding

import com.torlavel.social.data.conversation.ConversationHomeRefreshTrigger

class RefreshHomeJob(private val viewModel: OnboardingViewModel) {
    suspend fun run() {
        viewModel.conversationRepository.refreshHomeAllPagesForced(100, ConversationHomeRefreshTrigger.ONBOARDING_FINISH)
    }
}

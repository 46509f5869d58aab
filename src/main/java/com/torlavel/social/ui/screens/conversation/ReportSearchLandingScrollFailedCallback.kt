/*
 * Forwards a failed search-landing scroll's two Long values, in order, to the view model's
 * reportSearchLandingScrollFailed.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class ReportSearchLandingScrollFailedCallback(
    private val viewModel: ConversationDetailViewModel
) : (Long, Long) -> Unit {
    override fun invoke(first: Long, second: Long) {
        viewModel.reportSearchLandingScrollFailed(first, second)
    }
}

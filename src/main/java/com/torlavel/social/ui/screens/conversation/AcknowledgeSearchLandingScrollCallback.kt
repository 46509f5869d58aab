/*
 * Adapts the view model's search-landing acknowledgement to a plain three-argument function value,
 * forwarding both Long values and the position result unchanged and in the same order.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.SearchLandingPositionResult

internal class AcknowledgeSearchLandingScrollCallback(
    private val viewModel: ConversationDetailViewModel
) : (Long, Long, SearchLandingPositionResult) -> Unit {
    override fun invoke(
        first: Long,
        second: Long,
        result: SearchLandingPositionResult
    ) {
        viewModel.acknowledgeSearchLandingScroll(first, second, result)
    }
}

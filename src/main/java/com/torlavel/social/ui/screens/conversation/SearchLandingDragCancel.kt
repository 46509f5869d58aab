/*
 * Cancels the search landing state when the user drags, tagging the cancel with the UserDrag
 * reason.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.SearchLandingCancelReason

private class SearchLandingDragCancel(
    private val viewModel: ConversationDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelSearchLanding(SearchLandingCancelReason.UserDrag)
    }
}

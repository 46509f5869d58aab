/*
 * Asks the view model how to continue a chat for a target and acts on the effect it returns: it
 * navigates or shows a blocked toast, and it ignores any other effect.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationEffect
import com.torlavel.social.viewmodel.conversation.ConversationTarget
import com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyViewModel
import com.torlavel.social.viewmodel.conversation.SearchLandingCancelReason

private suspend fun resolveAndContinueChat(
    viewModel: LegacyConversationReadonlyViewModel,
    target: ConversationTarget,
    onContinueChatClick: (ConversationTarget) -> Unit,
    onShowBlockedToast: (String) -> Unit
) {
    when (val effect = viewModel.resolveContinue(target)) {
        is ConversationEffect.NavigateTo -> {
            // Search landing is cancelled as a manual navigation before the callback runs. The
            // callback gets the effect's target, which can differ from the target passed in.
            viewModel.cancelSearchLanding(SearchLandingCancelReason.ManualNavigation)
            onContinueChatClick(effect.target)
        }
        is ConversationEffect.Blocked -> onShowBlockedToast(effect.message)
        else -> Unit
    }
}

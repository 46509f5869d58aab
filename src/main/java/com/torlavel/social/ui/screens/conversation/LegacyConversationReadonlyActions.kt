/*
 * Two actions that the read-only legacy conversation screen runs through its view model: resolving
 * where continue-chat leads and paging in older history. Both run on the caller's coroutine and
 * report only through the callbacks they are given.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationEffect
import com.torlavel.social.viewmodel.conversation.ConversationTarget
import com.torlavel.social.viewmodel.conversation.LegacyConversationReadonlyViewModel
import com.torlavel.social.viewmodel.conversation.SearchLandingCancelReason

/**
 * Resolves where continue-chat leads: a resolved target goes to onContinueChatSuccess, and a
 * blocked one shows its message through onShowBlockedToast.
 */
internal suspend fun continueChatWithTarget(
    conversationDetailViewModel: LegacyConversationReadonlyViewModel,
    target: ConversationTarget,
    onContinueChatSuccess: (ConversationTarget) -> Unit,
    onShowBlockedToast: (String) -> Unit,
) {
    // The effect's target, not the one passed in, goes to onContinueChatSuccess, so navigation
    // uses whatever resolveContinue returned.
    when (val effect = conversationDetailViewModel.resolveContinue(target)) {
        is ConversationEffect.NavigateTo -> onContinueChatSuccess(effect.target)
        is ConversationEffect.Blocked -> onShowBlockedToast(effect.message)
    }
}

/**
 * Loading older history is a user scroll, so a pending search landing is cancelled before the
 * older page is requested.
 */
internal suspend fun loadOlderAfterSearchCancel(viewModel: LegacyConversationReadonlyViewModel) {
    viewModel.cancelSearchLanding(SearchLandingCancelReason.UserDrag)
    // Runs only after the cancel call has returned.
    viewModel.loadOlderMessages()
}

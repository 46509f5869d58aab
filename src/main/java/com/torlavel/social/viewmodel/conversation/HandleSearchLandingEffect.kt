/*
 * Handles a search-landing effect: watches the landing window if one resolves, then dispatches the
 * eligibility result with the effect's token.
 */
package com.torlavel.social.viewmodel.conversation

private suspend fun ConversationDetailViewModel.handleSearchLandingEffect(effect: SearchLandingAction) {
    val window = resolveSearchLandingWindow()
    if (window != null) {
        observeSearchLandingWindow(window)
    }
    val resolve = effect as SearchLandingAction.ResolveLocalEligibility
    dispatchSearchLanding(
        SearchLandingEvent.LocalEligibilityResolved(
            token = resolve.token,
            snapshot = window?.let(ConversationCandidates2::CandidateWindow) ?: ConversationCandidates2.Empty
        )
    )
}

package com.torlavel.social.viewmodel.conversation

internal class SearchLandingLatestWindowJob(
    private val viewModel: ConversationDetailViewModel,
) {
    suspend operator fun invoke() {
        // The token is taken from the state as it was when this job started.
        val coordinatorState = viewModel.searchLandingCoordinatorState
        // Without a target, nothing is loaded or dispatched.
        val target = coordinatorState.target ?: return
        viewModel.refreshLatestDisplayWindow(target.sessionId)
        val resolvedWindow = viewModel.resolveSearchLandingWindow()
        // A null window is still reported below, just not observed.
        if (resolvedWindow != null) {
            viewModel.observeSearchLandingWindow(resolvedWindow)
        }
        // The tail boundary is the highest seq in the raw messages, read after the refresh (seqs
        // 3, null, 7 give 7), or null with none. Target and tail connect only when a page exists
        // and has no more.
        viewModel.dispatchSearchLanding(
            SearchLandingEvent.LaneCompleted(
                token = coordinatorState.token,
                lane = SearchLandingRequestLane.Latest,
                window = resolvedWindow,
                tailBoundary = viewModel.rawMessages.mapNotNull { it.seq }.maxOrNull()?.let { maxSeq ->
                    SearchLandingTailBoundary(target.sessionId, maxSeq)
                },
                exhausted = false,
                targetToTailConnected = viewModel.state.value.messagePage?.hasMore == false,
            ),
        )
    }
}

/*
 * Runs the search-result landing flow as a state machine. reduce takes the current
 * SearchLandingState and one event, and returns a SearchLandingTransition holding the next state
 * and the side-effect actions the caller should run. Start mints a token, releases any earlier run
 * and asks for local eligibility. The resolved window then decides which request lanes load while
 * content stays hidden. Once every lane settles, awaitUiAck issues a hidden positioning command.
 * The matching PositionEvaluated then reveals content, loads newer messages or fails. Later events
 * must carry the current token, and position results must also carry the latest command id.
 */
package com.torlavel.social.viewmodel.conversation

import java.util.concurrent.atomic.AtomicLong

/**
 * Keeps commandSeq per instance, so command ids are only distinct within one reducer, while tokens
 * come from the companion counter shared by every instance.
 */
internal class SearchLandingReducer {
    /**
     * Incremented only in awaitUiAck; the latest value is stored in state.commandId and must be
     * echoed back by PositionEvaluated.
     */
    private var commandSeq: Long = 0

    /**
     * Never mutates the given state; every change comes back as a copied state plus an ordered
     * action list. Start is the only event that can begin a run when none is active.
     */
    fun reduce(state: SearchLandingState, event: SearchLandingEvent): SearchLandingTransition {
        return when (event) {
            is SearchLandingEvent.Start -> {
                // Normalizes the target so whitespace variants compare equal: a session id of ' s1
                // ' becomes 's1', and a message id of only spaces becomes null, which marks the
                // target invalid below.
                val target = event.target.copy(
                    sessionId = event.target.sessionId.trim(),
                    messageId = event.target.messageId?.trim()?.takeIf { it.isNotEmpty() },
                    seq = event.target.seq
                )
                // A repeated Start for the same normalized target while a run is active changes
                // nothing, so no new token is minted and in-flight lane results stay valid.
                if (state.isActive && state.target == target) {
                    return SearchLandingTransition(state)
                }
                // Each accepted Start gets a new token from the companion counter; results tagged
                // with an older token are dropped by the token checks below.
                val token = commandIdCounter.incrementAndGet()
                // These actions head the list, so the previous active run's ownership is released
                // before anything is done for the new run.
                val cancellationActions = if (state.isActive) {
                    listOf(SearchLandingAction.ReleaseOwnership(state.token))
                } else {
                    emptyList()
                }
                // A blank session id, or a missing message id or seq, finishes at once with
                // InvalidTarget; the state still adopts the new token, so late events from the old
                // run are ignored.
                if (target.sessionId.isEmpty() || target.messageId == null || target.seq == null) {
                    val failureActions = cancellationActions + SearchLandingAction.ReportFailure(
                        token = token,
                        reason = SearchLandingFailureReason.InvalidTarget,
                        releaseOwnership = true
                    )
                    return SearchLandingTransition(
                        state = SearchLandingState(
                            phase = SearchLandingPhase.Finished,
                            token = token,
                            target = target,
                            failureReason = SearchLandingFailureReason.InvalidTarget
                        ),
                        actions = failureActions
                    )
                }
                // A valid target first resolves local eligibility; lanes are only started once
                // LocalEligibilityResolved arrives during ResolvingLocal.
                val started = cancellationActions + SearchLandingAction.ResolveLocalEligibility(token, target)
                SearchLandingTransition(
                    state = SearchLandingState(token = token, target = target, phase = SearchLandingPhase.ResolvingLocal),
                    actions = started
                )
            }
            else -> {
                // Without an active run, every non-Start event is ignored and the state is
                // returned unchanged.
                if (!state.isActive) return SearchLandingTransition(state)
                check(event !is SearchLandingEvent.Start) { "handled above" }
                when (event) {
                    is SearchLandingEvent.LocalEligibilityResolved -> {
                        // A result for an older token, or one that arrives after the run has left
                        // ResolvingLocal, is dropped, so a duplicate delivery cannot start lanes
                        // again.
                        if (event.token != state.token || state.phase != SearchLandingPhase.ResolvingLocal) {
                            SearchLandingTransition(state)
                        } else {
                            // A run only reaches ResolvingLocal through a Start that set its
                            // target, so the target is present for a matching token.
                            val target = requireNotNull(state.target)
                            when (val snapshot = event.snapshot) {
                                is ConversationCandidates2.CandidateWindow -> {
                                    var lanes = state.lanes.toMutableMap()
                                    val actions = mutableListOf<SearchLandingAction>()
                                    // Each lane is judged by how far the target sits from the edge
                                    // of the window that the lane reads toward. Example: 50
                                    // ordered ids with the target at index 10 give offsets of 0
                                    // for Latest, 10 for TargetOlder and 49 - 10 = 39 for
                                    // TargetNewer. So Latest and TargetOlder load, and TargetNewer
                                    // is marked Ready. If the target id is not in the window,
                                    // every offset is 0 and all lanes load.
                                    SearchLandingRequestLane.values().forEach { lane ->
                                        val targetIndex = snapshot.window.orderedMessageIds
                                            .indexOf(snapshot.window.targetMessageId)
                                        val offset = if (targetIndex < 0) 0 else {
                                            when (lane) {
                                                SearchLandingRequestLane.Latest -> 0
                                                SearchLandingRequestLane.TargetOlder -> targetIndex
                                                SearchLandingRequestLane.TargetNewer ->
                                                    snapshot.window.orderedMessageIds.lastIndex - targetIndex
                                            }
                                        }
                                        // Latest always loads; a target lane loads when the target is
                                        // fewer than 20 messages from that edge of the window.
                                        val requires = lane == SearchLandingRequestLane.Latest ||
                                            offset < 20
                                        // A lane that has already settled keeps its result and is
                                        // not restarted; an unsettled lane becomes Loading when it
                                        // is needed and Ready when it is not.
                                        val settled = state.lanes.getValue(lane).isSettled
                                        lanes[lane] = if (settled) {
                                            state.lanes.getValue(lane)
                                        } else if (requires) {
                                            SearchLandingLaneState.Loading
                                        } else {
                                            SearchLandingLaneState.Ready
                                        }
                                        if (requires && !settled) {
                                            // Only the target lanes suppress pagination; the
                                            // Latest lane is started with pagination allowed.
                                            actions += SearchLandingAction.StartLane(
                                                token = state.token,
                                                lane = lane,
                                                target = target,
                                                paginationSuppressed = lane != SearchLandingRequestLane.Latest
                                            )
                                        }
                                    }
                                    // Content stays hidden in BlankLoading until positioning
                                    // succeeds, and the resolved window becomes the frame that is
                                    // positioned later.
                                    val next = state.copy(
                                        phase = SearchLandingPhase.BlankLoading,
                                        contentVisible = false,
                                        lanes = lanes,
                                        currentDisplayWindow = snapshot.window
                                    )
                                    // If every lane was already settled, no StartLane was queued
                                    // and positioning begins at once. A target connected to the
                                    // tail may be clamped; otherwise it must land at the top.
                                    if (next.allLanesSettled) {
                                        awaitUiAck(
                                            state = next,
                                            window = snapshot.window,
                                            intent = if (next.targetToTailConnected) {
                                                SearchLandingPositionIntent.AllowLegalClamp
                                            } else {
                                                SearchLandingPositionIntent.MustTop
                                            }
                                        )
                                    } else {
                                        SearchLandingTransition(next, actions)
                                    }
                                }
                                // With no local window, every unsettled lane is reset to Loading
                                // and started, and the display window is cleared. A lane
                                // completion must then supply a window, or the run fails later
                                // with MessageUnavailable.
                                ConversationCandidates2.Empty -> {
                                    val originalLanes = state.lanes.mapValues { entry ->
                                        if (entry.value.isSettled) entry.value else SearchLandingLaneState.Loading
                                    }
                                    // These StartLane actions pass no paginationSuppressed value,
                                    // so they use its default.
                                    val start = SearchLandingRequestLane.values().mapNotNull { lane ->
                                        if (state.lanes.getValue(lane).isSettled) null else SearchLandingAction.StartLane(
                                            token = state.token,
                                            lane = lane,
                                            target = target
                                        )
                                    }
                                    SearchLandingTransition(
                                        state.copy(
                                            phase = SearchLandingPhase.BlankLoading,
                                            contentVisible = false,
                                            lanes = originalLanes,
                                            currentDisplayWindow = null
                                        ),
                                        start
                                    )
                                }
                            }
                        }
                    }
                    is SearchLandingEvent.LaneCompleted -> {
                        // Completions for other tokens are dropped; the phase is not checked, so a
                        // lane can complete in any active phase.
                        if (event.token != state.token) {
                            SearchLandingTransition(state)
                        } else {
                            // Exhausted records that the lane has no more data to load; both
                            // Exhausted and Ready count as settled.
                            val completedState = if (event.exhausted) {
                                SearchLandingLaneState.Exhausted
                            } else {
                                SearchLandingLaneState.Ready
                            }
                            // A completion may omit its window or tail boundary, in which case the
                            // last known values are kept.
                            val displayWindow = event.window ?: state.currentDisplayWindow
                            val tailBoundary = event.tailBoundary ?: state.tailBoundary
                            // targetToTailConnected only ever turns on: it stays true once set,
                            // can be set by the event, or is derived when the window reaches the
                            // tail. Example: with the same session, a window upper seq of 120 and
                            // a tail upper seq of 118 give 120 >= 118, so the target is connected.
                            val next = state.copy(
                                lanes = state.lanes + (event.lane to completedState),
                                currentDisplayWindow = displayWindow,
                                tailBoundary = tailBoundary,
                                targetToTailConnected = state.targetToTailConnected ||
                                    event.targetToTailConnected ||
                                    (displayWindow != null &&
                                        tailBoundary != null &&
                                        displayWindow.sessionId == tailBoundary.sessionId &&
                                        displayWindow.upperInclusiveSeq >= tailBoundary.upperInclusiveSeq)
                            )
                            // Positioning starts only while the landing owns the viewport, content
                            // is hidden, no command is pending and all lanes are settled;
                            // otherwise the completion is only recorded.
                            if (next.viewportOwner != SearchLandingViewportOwner.SearchLanding ||
                                next.contentVisible ||
                                next.phase == SearchLandingPhase.AwaitUiAck ||
                                !next.allLanesSettled
                            ) {
                                SearchLandingTransition(next)
                            } else {
                                val window = next.currentDisplayWindow
                                // Every lane is settled, yet no lane produced a window, so there
                                // is nothing to position.
                                if (window == null) {
                                    failWith(
                                        state = next,
                                        reason = SearchLandingFailureReason.MessageUnavailable
                                    )
                                } else {
                                    awaitUiAck(
                                        state = next,
                                        window = window,
                                        intent = if (next.targetToTailConnected) {
                                            SearchLandingPositionIntent.AllowLegalClamp
                                        } else {
                                            SearchLandingPositionIntent.MustTop
                                        }
                                    )
                                }
                            }
                        }
                    }
                    is SearchLandingEvent.LaneStarted -> {
                        // Marks the lane Loading again for the current token, even if it had
                        // already settled.
                        if (event.token != state.token) {
                            SearchLandingTransition(state)
                        } else {
                            SearchLandingTransition(
                                state.copy(lanes = state.lanes + (event.lane to SearchLandingLaneState.Loading))
                            )
                        }
                    }
                    is SearchLandingEvent.LaneFailed -> {
                        if (event.token != state.token) {
                            SearchLandingTransition(state)
                        } else {
                            // Only ProtocolError maps to its own lane state; every other reason
                            // marks the lane RequestFailed.
                            val failedState = if (event.reason == SearchLandingFailureReason.ProtocolError) {
                                SearchLandingLaneState.ProtocolError
                            } else {
                                SearchLandingLaneState.RequestFailed
                            }
                            val next = state.copy(
                                lanes = state.lanes + (event.lane to failedState)
                            )
                            // && binds tighter than ||, so a previous frame is usable when content
                            // is visible, or when a window exists and the run is no longer in
                            // BlankLoading.
                            val hasUsablePreviousFrame = next.contentVisible ||
                                next.currentDisplayWindow != null &&
                                next.phase != SearchLandingPhase.BlankLoading
                            val waitingLatestWithoutFallback =
                                next.phase == SearchLandingPhase.WaitingLatest && !next.contentVisible
                            // The run ends when the failure is fatal, when the initial landing
                            // depends on the lane, when it is waiting on latest with nothing
                            // shown, or when no frame can be kept. Otherwise the reason is only
                            // recorded and the run continues in its current phase.
                            if (event.fatal || event.initialLandingRequired || waitingLatestWithoutFallback ||
                                !hasUsablePreviousFrame
                            ) {
                                failWith(state = next, reason = event.reason)
                            } else {
                                SearchLandingTransition(
                                    state = next.copy(failureReason = event.reason)
                                )
                            }
                        }
                    }
                    is SearchLandingEvent.PositionEvaluated -> {
                        // An ack is accepted only for the current token and command id while in
                        // AwaitUiAck; cancel, makeVisible and the WaitingLatest path clear
                        // commandId, so late acks fall through here.
                        if (event.token != state.token || event.commandId != state.commandId ||
                            state.phase != SearchLandingPhase.AwaitUiAck
                        ) {
                            SearchLandingTransition(state)
                        } else if (event.result == SearchLandingPositionResult.AppliedTop ||
                            state.positionIntent == SearchLandingPositionIntent.AllowLegalClamp
                        ) {
                            // Content is revealed when the target reached the top, or when this
                            // command allowed clamping, whatever its result.
                            makeVisible(state)
                        } else {
                            // A MustTop command that did not land the target at the top moves the
                            // run to WaitingLatest and clears the pending command.
                            val next = state.copy(
                                phase = SearchLandingPhase.WaitingLatest,
                                commandId = null,
                                positionIntent = null
                            )
                            val window = next.currentDisplayWindow
                            if (window == null) {
                                failWith(
                                    state = next,
                                    reason = SearchLandingFailureReason.MessageUnavailable
                                )
                            } else if (next.targetToTailConnected) {
                                awaitUiAck(next, window, SearchLandingPositionIntent.AllowLegalClamp)
                            } else {
                                // Otherwise the TargetNewer lane decides. While it is Idle or
                                // Loading the run waits, and a later LaneCompleted can position
                                // again once all lanes settle. Ready loads more newer messages,
                                // and the other lane states end the run. null means the lane is
                                // absent from the map.
                                when (next.lanes[SearchLandingRequestLane.TargetNewer]) {
                                    SearchLandingLaneState.Idle,
                                    SearchLandingLaneState.Loading -> SearchLandingTransition(next)
                                    // The lane is marked Loading before its StartLane is emitted,
                                    // so allLanesSettled stays false until that load completes.
                                    SearchLandingLaneState.Ready -> {
                                        val target = requireNotNull(next.target)
                                        val waiting = next.copy(
                                            lanes = next.lanes +
                                                (SearchLandingRequestLane.TargetNewer to SearchLandingLaneState.Loading)
                                        )
                                        SearchLandingTransition(
                                            waiting,
                                            listOf(
                                                SearchLandingAction.StartLane(
                                                    token = next.token,
                                                    lane = SearchLandingRequestLane.TargetNewer,
                                                    target = target,
                                                    paginationSuppressed = true
                                                )
                                            )
                                        )
                                    }
                                    // An exhausted TargetNewer lane has nothing more to load, so
                                    // the failed MustTop position becomes PositionFailed.
                                    SearchLandingLaneState.Exhausted -> failWith(
                                        next,
                                        SearchLandingFailureReason.PositionFailed
                                    )
                                    SearchLandingLaneState.RequestFailed -> failWith(
                                        next,
                                        SearchLandingFailureReason.RequestFailed
                                    )
                                    SearchLandingLaneState.ProtocolError -> failWith(
                                        next,
                                        SearchLandingFailureReason.ProtocolError
                                    )
                                    null -> failWith(
                                        next,
                                        SearchLandingFailureReason.PositionFailed
                                    )
                                }
                            }
                        }
                    }
                    SearchLandingEvent.Dismissed -> {
                        // Dismissal only takes effect once content is shown and while the user
                        // does not already own the viewport; after the user takes it, later lane
                        // completions no longer reposition.
                        if (!state.contentVisible || state.viewportOwner == SearchLandingViewportOwner.User) {
                            SearchLandingTransition(state)
                        } else {
                            SearchLandingTransition(
                                state = state.copy(viewportOwner = SearchLandingViewportOwner.User),
                                actions = listOf(SearchLandingAction.ReleaseOwnership(state.token))
                            )
                        }
                    }
                    // Idle ends the run whatever its phase: it scrolls to latest, shows content
                    // and then releases ownership, in that action order.
                    SearchLandingEvent.Idle -> SearchLandingTransition(
                        state = state.copy(
                            phase = SearchLandingPhase.Finished,
                            viewportOwner = SearchLandingViewportOwner.Latest,
                            contentVisible = true,
                            commandId = null,
                            positionIntent = null
                        ),
                        actions = listOf(
                            SearchLandingAction.ScrollLatest(state.token),
                            SearchLandingAction.ReleaseOwnership(state.token)
                        )
                    )
                    is SearchLandingEvent.Cancel -> cancel(state, event.reason)
                    is SearchLandingEvent.SessionChanged -> {
                        // A SessionChanged carrying the target's own session id changes nothing;
                        // any other session id cancels the run.
                        if (event.sessionId == state.target?.sessionId) {
                            SearchLandingTransition(state)
                        } else {
                            cancel(state, SearchLandingCancelReason.SessionChanged)
                        }
                    }
                    is SearchLandingEvent.Start -> SearchLandingTransition(state)
                }
            }
        }
    }

    /**
     * Bumps commandSeq and stores it with the intent, so only the ack for this newest command
     * passes the check in PositionEvaluated; content stays hidden while the UI positions the
     * window.
     */
    private fun awaitUiAck(
        state: SearchLandingState,
        window: CurrentDisplayWindow,
        intent: SearchLandingPositionIntent
    ): SearchLandingTransition {
        val command = ++commandSeq
        return SearchLandingTransition(
            state = state.copy(
                phase = SearchLandingPhase.AwaitUiAck,
                contentVisible = false,
                commandId = command,
                positionIntent = intent,
                currentDisplayWindow = window
            ),
            actions = listOf(
                SearchLandingAction.PositionHidden(
                    token = state.token,
                    commandId = command,
                    window = window,
                    intent = intent
                )
            )
        )
    }

    /**
     * Moves to Cancelled and clears the pending command so late position acks are dropped; lanes
     * and the window are left as they are.
     */
    private fun cancel(
        state: SearchLandingState,
        reason: SearchLandingCancelReason
    ): SearchLandingTransition = SearchLandingTransition(
        state = state.copy(
            phase = SearchLandingPhase.Cancelled,
            commandId = null,
            positionIntent = null,
            cancelReason = reason
        ),
        actions = listOf(SearchLandingAction.ReleaseOwnership(state.token))
    )

    /**
     * Finishes with the given reason, emitting ReportFailure before ReleaseOwnership; lanes, the
     * window and contentVisible are kept as they are.
     */
    private fun failWith(
        state: SearchLandingState,
        reason: SearchLandingFailureReason
    ): SearchLandingTransition = SearchLandingTransition(
        state = state.copy(
            phase = SearchLandingPhase.Finished,
            failureReason = reason
        ),
        actions = listOf(
            SearchLandingAction.ReportFailure(state.token, reason, releaseOwnership = true),
            SearchLandingAction.ReleaseOwnership(state.token)
        )
    )

    /**
     * Shows content in Visible and clears the command id, so a repeated ack for the same command
     * is ignored.
     */
    private fun makeVisible(state: SearchLandingState): SearchLandingTransition = SearchLandingTransition(
        state = state.copy(
            phase = SearchLandingPhase.Visible,
            contentVisible = true,
            commandId = null,
            positionIntent = null
        ),
        actions = listOf(SearchLandingAction.RevealContent(state.token))
    )

    /**
     * True for an empty lanes map, since all holds when there are no elements.
     */
    private val SearchLandingState.allLanesSettled: Boolean
        get() = lanes.values.all { it.isSettled }

    /**
     * Ready, Exhausted and both failure states are final for a lane; any other state, such as Idle
     * or Loading, is not.
     */
    private val SearchLandingLaneState.isSettled: Boolean
        get() = this == SearchLandingLaneState.Ready ||
            this == SearchLandingLaneState.Exhausted ||
            this == SearchLandingLaneState.RequestFailed ||
            this == SearchLandingLaneState.ProtocolError

    private companion object {
        /**
         * Shared by every reducer instance, so tokens stay distinct across instances; AtomicLong
         * keeps concurrent increments distinct.
         */
        val commandIdCounter = AtomicLong()
    }
}

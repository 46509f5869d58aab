/*
 * Opens a read-only conversation and keeps its message list in one state flow. It shows locally
 * cached messages first, then applies a loaded page, marks it read and pages older history on
 * demand. Alongside this it runs a search-landing flow: events pass through a reducer whose new
 * state is published and whose effects are carried out here, launching page loads per lane that
 * report back as further events. Which messages are shown is filtered through activeDisplayWindow,
 * and olderLoadJob allows one older-page load at a time. Paging and landing have nothing to work
 * on until load has stored a session id.
 */
package com.torlavel.social.viewmodel.conversation

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.data.conversation.ConversationHistoryInvalidPageException
import com.torlavel.social.data.conversation.ConversationHistoryLocalEligibility
import com.torlavel.social.data.conversation.ConversationHistoryProtocolException
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.ui.navigation.ConversationDetailSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Reaches all data through loader, including its repository and history page store, so tests can
 * supply a loader with prepared results.
 */
class LegacyConversationReadonlyViewModel(
    private val loader: LegacyConversationReadonlyLoader
) : ViewModel() {
    /**
     * Every change goes through update with a copy, so collectors of state always see a whole
     * state object.
     */
    private val _state = MutableStateFlow(LegacyConversationReadonlyState())
    val state: StateFlow<LegacyConversationReadonlyState> = _state.asStateFlow()
    private val searchLandingCoordinator = SearchLandingReducer()
    /**
     * Assigned only inside dispatchSearchLanding; other methods read it without the lock and may
     * see a value that a concurrent dispatch is about to replace.
     */
    private var searchLandingCoordinatorState = SearchLandingState.Idle
    private val _searchLandingState = MutableStateFlow(SearchLandingUiState())
    val searchLandingState: StateFlow<SearchLandingUiState> = _searchLandingState.asStateFlow()
    /**
     * With a buffered capacity, trySend in the ReportFailure branch never suspends the reducer.
     * receiveAsFlow hands each event to a single collector, so a failure is handled once.
     */
    private val searchLandingFailureEventsChannel = Channel<SearchLandingFailureUiEvent>(
        Channel.BUFFERED
    )
    internal val searchLandingFailureEvents: Flow<SearchLandingFailureUiEvent> =
        searchLandingFailureEventsChannel.receiveAsFlow()
    /**
     * Holds at most one job per lane. Starting a lane cancels the job it replaces, and
     * ReleaseOwnership cancels every entry.
     */
    private val searchLandingLaneJobs = mutableMapOf<SearchLandingRequestLane, Job>()
    /**
     * The window that filterVisibleMessages applies when messages are applied or paged. It is set
     * by refreshLatestDisplayWindow, refreshActiveDisplayWindow and resolveSearchLandingWindow.
     */
    private var activeDisplayWindow: CurrentDisplayWindow? = null
    /**
     * Last latest-messages window seen for a session. refreshLatestDisplayWindow falls back to it
     * when the store lookup finds nothing.
     */
    private var latestDisplayWindow: CurrentDisplayWindow? = null
    /**
     * Job of the running loadOlderMessages call, or null. It is non-null only while a call runs,
     * and load cancels and joins it when the open spec changes.
     */
    private var olderLoadJob: Job? = null

    /**
     * Steps in order: start a search landing if this spec names a new target, reset or reuse the
     * current state, seed the continue context and cached messages, then load from the loader. The
     * loaded page then feeds the read marker and the landing's Latest lane.
     */
    suspend fun load(openSpec: LegacyConversationReadonlyOpenSpec) {
        logTiming(
            Log.DEBUG,
            "legacy_vm",
            "open source=${openSpec.source}" +
                " session=${shortId(openSpec.sessionId)}" +
                " inbox=${shortId(openSpec.inboxItemId)}" +
                " targetMessage=${shortId(openSpec.searchTargetMessageId)}" +
                " targetSeq=${openSpec.searchTargetSeq}"
        )
        // A landing target exists only for the ConversationSearch source with a non-blank trimmed
        // session id and a message id or seq. Example: sessionId " 42 " with searchTargetSeq 7
        // gives SearchLandingTarget("42", null, 7). The message id is passed untrimmed.
        val searchLandingTarget = openSpec.sessionId
            ?.trim()
            ?.takeIf(String::isNotBlank)
            ?.takeIf { openSpec.source == ConversationDetailSource.ConversationSearch }
            ?.takeIf {
                !openSpec.searchTargetMessageId.isNullOrBlank() || openSpec.searchTargetSeq != null
            }
            ?.let { SearchLandingTarget(it, openSpec.searchTargetMessageId, openSpec.searchTargetSeq) }
        // Comparing targets keeps a repeated load of the same spec from restarting a landing that
        // is already running.
        if (searchLandingTarget != null && searchLandingCoordinatorState.target != searchLandingTarget) {
            dispatchSearchLanding(SearchLandingEvent.Start(searchLandingTarget))
        }
        val current = _state.value
        // On a new spec, the running older-page load is cancelled and joined first, so its finally
        // block and state writes finish before the state and both windows are reset.
        if (current.openSpec != openSpec) {
            olderLoadJob?.cancelAndJoin()
            _state.value = LegacyConversationReadonlyState()
            activeDisplayWindow = null
            latestDisplayWindow = null
        } else if (!current.isLoading && current.messages.isNotEmpty()) {
            return
        }
        // True only for the same spec that still has messages while loading. It keeps the list on
        // screen without a spinner and skips the local seeding and cached read below.
        val keepVisibleShell = current.openSpec == openSpec && current.messages.isNotEmpty()
        _state.update { state ->
            state.copy(
                openSpec = openSpec,
                isLoading = !keepVisibleShell,
                title = state.title.ifBlank {
                    // The description seeds the title only while no title is set, so a title from
                    // an earlier load is kept.
                    openSpec.description?.let(::normalizePeerName).orEmpty()
                },
                headerKind = openSpec.headerKind,
                errorMessage = null
            )
        }
        if (!keepVisibleShell) {
            // Runs before the cached read so a continue target can show even when the cache has no
            // messages.
            seedContinueContextFromLocal(openSpec = openSpec)
        }

        if (!keepVisibleShell) {
            // Cached messages, at most 20, are applied only when the cache returned some. The
            // latest window is refreshed first so applyConversation filters against the window for
            // this session.
            loader.loadCached(
                spec = openSpec,
                recentMessageLimit = 20
            )?.takeIf { it.messages.isNotEmpty() }?.let { cached ->
                val cachedSessionId = resolvedSessionId(
                    conversation = cached,
                    openSpec = openSpec
                )
                refreshLatestDisplayWindow(cachedSessionId)
                _state.update { state ->
                    applyConversation(
                        current = state,
                        conversation = cached,
                        openSpec = openSpec
                    )
                }
            }
        }
        // Returns a Result, so loader failures arrive in onFailure and are not thrown to the
        // caller of load.
        loader.load(
            spec = openSpec,
            recentMessageLimit = 20
        )
            .onSuccess { loaded ->
                val loadedSessionId = resolvedSessionId(
                    conversation = loaded,
                    openSpec = openSpec
                )
                // Refreshing before applyConversation means the loaded messages are filtered by
                // the window the store now reports, or by the landing window while a landing owns
                // this session.
                refreshLatestDisplayWindow(loadedSessionId)

                _state.update { state ->
                    applyConversation(
                        current = state,
                        conversation = loaded,
                        openSpec = openSpec
                    )
                }
                // Runs after the state update, so the screen already shows what is being marked
                // read.
                markVisibleMessagesRead(openSpec = openSpec, conversation = loaded)
                // Reports the Latest lane as completed only while a landing is active.
                // completeLatestSearchLandingLane does nothing without a target.
                if (searchLandingCoordinatorState.isActive) completeLatestSearchLandingLane(loaded)
                // When the landing window belongs to the session now shown, its messages are
                // projected in a separate coroutine, so load returns without waiting for that
                // repository read.
                searchLandingCoordinatorState.currentDisplayWindow
                    ?.takeIf { searchLandingCoordinatorState.isActive && it.sessionId == _state.value.sessionId }
                    ?.let { window ->
                        viewModelScope.launch {
                            projectSearchLandingWindow(window)
                        }
                    }
            }
            .onFailure { throwable ->
                _state.update { state ->
                    state.copy(
                        isLoading = false,
                        isLoadingOlder = false,
                        errorMessage = throwable.message ?: throwable::class.simpleName
                    )
                }
                // A failed load also fails the landing's Latest lane. It is fatal when the error
                // is not transient and always requires the initial landing.
                val searchLanding = searchLandingCoordinatorState
                if (searchLanding.isActive) {
                    dispatchSearchLanding(
                        SearchLandingEvent.LaneFailed(
                            token = searchLanding.token,
                            lane = SearchLandingRequestLane.Latest,
                            reason = SearchLandingFailureReason.RequestFailed,
                            fatal = !throwable.isTransientError(),
                            initialLandingRequired = true
                        )
                    )
                }
            }
    }

    /**
     * Builds the next state from the current one, reading activeDisplayWindow and the landing
     * state. The session id is resolved from settingsSessionId, then a non-blank openSpec session
     * id, then the first message's session id. Without any of them the page messages are used as
     * they are, with no merge into the existing ones.
     */
    private fun applyConversation(
        current: LegacyConversationReadonlyState,
        conversation: LegacyConversationReadonlyConversation,
        openSpec: LegacyConversationReadonlyOpenSpec
    ): LegacyConversationReadonlyState {
        val conversationSessionId = conversation.settingsSessionId
            ?: openSpec.sessionId?.takeIf { it.isNotBlank() }
            ?: conversation.messages.firstOrNull()?.sessionId?.takeIf { it.isNotBlank() }
        val mergedMessages = conversationSessionId
            ?.let { sessionId ->
                resolvePublishedConversationMessages(
                    remotePageMessages = conversation.messages,
                    existingMessages = current.messages,
                    sessionId = sessionId,
                    searchLandingState = searchLandingCoordinatorState
                )
            }
            ?: conversation.messages
        // Messages outside activeDisplayWindow are dropped before sorting. With a null window the
        // result depends on filterVisibleMessages alone.
        val displayMessages = sortMessages(filterVisibleMessages(mergedMessages, activeDisplayWindow))
        return current.copy(
            isLoading = false,
            isLoadingOlder = false,
            title = normalizePeerName(conversation.title),
            headerKind = openSpec.headerKind,
            members = conversation.members,
            messages = displayMessages,
            messageUiStates = displayMessages.mapNotNull {
                // Messages that map to null leave messageUiStates, so that list can be shorter
                // than messages.
                it.toConversationMessageUiState(conversation.members)
            },
            continueTarget = toContinueTarget(
                conversation = conversation,
                openSpec = openSpec
            ),
            errorMessage = null,
            sessionId = conversation.settingsSessionId
                ?: openSpec.sessionId?.takeIf { it.isNotBlank() },
            settingsSessionId = conversation.settingsSessionId,
            settingsTargetUserId = conversation.settingsTargetUserId,
            profileTargetUserId = conversation.profileTargetUserId ?: conversation.settingsTargetUserId,
            hasMoreOlderMessages = conversation.historyHasMore == true,
            historySessionLastSeq = conversation.historySessionLastSeq
        )
    }

    /**
     * Only a TargetUser target goes through the loader, with the source session id or an empty
     * string when there is none. Every other target becomes a direct NavigateTo.
     */
    suspend fun resolveContinue(target: ConversationTarget): ConversationEffect {
        val sourceSessionId = _state.value.openSpec?.returnToConversationSessionId
            ?.takeIf { it.isNotBlank() }
        return when {
            target is ConversationTarget.TargetUser -> loader.resolveContinueToTargetUser(
                targetUserId = target.targetUserId,
                sourceSessionId = sourceSessionId.orEmpty()
            )

            // A Session that matches the source session gives the same NavigateTo as the else
            // branch.
            target is ConversationTarget.Session && target.sessionId == sourceSessionId ->
                ConversationEffect.NavigateTo(target)

            else -> ConversationEffect.NavigateTo(target)
        }
    }

    /**
     * Fills the continue target and blank identity fields from local data before any network
     * result. It only fills fields that are empty and never overwrites values already set.
     */
    private suspend fun seedContinueContextFromLocal(openSpec: LegacyConversationReadonlyOpenSpec) {
        // Checked here to skip the local read, and again inside update, because the state may gain
        // a continue target while loadLocalContinueContext suspends.
        if (_state.value.continueTarget != null) return
        val cached = loader.loadLocalContinueContext(openSpec) ?: return
        // Local data that yields no continue target is discarded whole, so its title and members
        // are not applied either.
        val continueTarget = toContinueTarget(conversation = cached, openSpec = openSpec) ?: return
        _state.update { state ->
            if (state.continueTarget != null) return@update state
            state.copy(
                title = state.title.ifBlank { normalizePeerName(cached.title) },
                members = state.members.ifEmpty { cached.members },
                continueTarget = continueTarget,
                sessionId = state.sessionId ?: cached.settingsSessionId
                    ?: openSpec.sessionId?.takeIf { it.isNotBlank() },
                settingsSessionId = state.settingsSessionId ?: cached.settingsSessionId,
                settingsTargetUserId = state.settingsTargetUserId ?: cached.settingsTargetUserId,
                profileTargetUserId = state.profileTargetUserId ?: cached.profileTargetUserId
                    ?: cached.settingsTargetUserId
            )
        }
    }

    /**
     * Picks the first non-blank source in this order: continue user, continue session, continue
     * inbox item, then the spec's return session. Example: a conversation with both
     * continueTargetUserId "u" and continueSessionId "s" gives TargetUser("u").
     */
    private fun toContinueTarget(
        conversation: LegacyConversationReadonlyConversation,
        openSpec: LegacyConversationReadonlyOpenSpec
    ): ConversationTarget? = when {
        !conversation.continueTargetUserId.isNullOrBlank() ->
            ConversationTarget.TargetUser(
                targetUserId = conversation.continueTargetUserId,
                fallbackTitle = normalizePeerName(conversation.title)
            )

        !conversation.continueSessionId.isNullOrBlank() ->
            ConversationTarget.Session(conversation.continueSessionId)

        !conversation.continueInboxItemId.isNullOrBlank() ->
            ConversationTarget.InboxItem(conversation.continueInboxItemId)

        !openSpec.returnToConversationSessionId.isNullOrBlank() ->
            ConversationTarget.Session(openSpec.returnToConversationSessionId)

        else -> null
    }

    /**
     * Entry for scroll-driven paging toward newer messages. It uses the default flags, so a
     * missing boundary message returns without reporting a failure.
     */
    fun loadNewerSearchLandingMessages() {
        loadSearchLandingBoundary(SearchLandingRequestLane.TargetNewer)
    }

    /**
     * Same as the newer entry, but it pages from the window's lower boundary.
     */
    fun loadOlderSearchLandingMessages() {
        loadSearchLandingBoundary(SearchLandingRequestLane.TargetOlder)
    }

    /**
     * A user drag dismisses the landing and clears the failed older-load anchor. Every other
     * reason is passed to the reducer as Cancel.
     */
    fun cancelSearchLanding(reason: SearchLandingCancelReason) {
        if (reason == SearchLandingCancelReason.UserDrag) {
            _state.update { it.copy(olderLoadFailedAnchorSeq = null) }
            dispatchSearchLanding(SearchLandingEvent.Dismissed)
        } else {
            dispatchSearchLanding(SearchLandingEvent.Cancel(reason))
        }
    }

    /**
     * Passes the UI's measured scroll outcome to the reducer. The token and command id let it
     * match the outcome to its scroll command.
     */
    internal fun acknowledgeSearchLandingScroll(
        token: Long,
        commandId: Long,
        result: SearchLandingPositionResult
    ) {
        dispatchSearchLanding(
            SearchLandingEvent.PositionEvaluated(
                token = token,
                commandId = commandId,
                result = result
            )
        )
    }

    /**
     * A failed scroll is reported as a Clamped position, so the reducer handles it on the same
     * path as a clamped scroll.
     */
    fun reportSearchLandingScrollFailed(token: Long, commandId: Long) {
        dispatchSearchLanding(
            SearchLandingEvent.PositionEvaluated(
                token = token,
                commandId = commandId,
                result = SearchLandingPositionResult.Clamped
            )
        )
    }

    /**
     * Completes the Latest lane from the loaded page. The tail boundary is the highest seq among
     * loaded messages, for example seqs 10, 12 and a null give (session, 12). The lane is
     * exhausted only when historyHasMore is exactly false.
     */
    private suspend fun completeLatestSearchLandingLane(
        conversation: LegacyConversationReadonlyConversation
    ) {
        val coordinatorState = searchLandingCoordinatorState
        val target = coordinatorState.target ?: return
        val window = resolveSearchLandingWindow()
        dispatchSearchLanding(
            SearchLandingEvent.LaneCompleted(
                token = coordinatorState.token,
                lane = SearchLandingRequestLane.Latest,
                window = window,
                tailBoundary = conversation.messages.mapNotNull { it.seq }.maxOrNull()
                    ?.let { SearchLandingTailBoundary(target.sessionId, it) },
                targetToTailConnected = false,
                exhausted = conversation.historyHasMore == false
            )
        )
    }

    /**
     * Reduce, assign, publish and effect handling run under this instance's lock. Effects that
     * dispatch again, such as loadSearchLandingBoundary, re-enter on the same thread because JVM
     * monitors are reentrant. Such nested transitions and their effects complete before the outer
     * loop moves to its next effect.
     */
    @Synchronized
    private fun dispatchSearchLanding(event: SearchLandingEvent) {
        val before = searchLandingCoordinatorState
        val result = searchLandingCoordinator.reduce(before, event)
        // The new state is stored before any effect runs, so effects that read
        // searchLandingCoordinatorState see the state after this transition.
        searchLandingCoordinatorState = result.state
        _searchLandingState.value = result.state.toSearchLandingUiState()
        val transition = "transition event={${event.describeEvent()}}" +
            " before={${before.describeState()}}" +
            " after={${result.state.describeState()}}" +
            " effects=${result.effects.joinToString(prefix = "[", postfix = "]", transform = { it.describeEffect() })}"
        logTiming(
            if (event is SearchLandingEvent.LaneFailed) Log.WARN else Log.DEBUG,
            "legacy_vm",
            transition
        )
        // Receives the state before the event and the full transition, so the timeline can record
        // what changed.
        recordSearchLandingTimeline(
            event = event,
            previousState = before,
            transition = result
        )
        result.effects.forEach(::handleSearchLandingEffect)
    }

    /**
     * Carries out one reducer effect. Lane loads run in viewModelScope and report back only by
     * dispatching events, never by writing the coordinator state directly.
     */
    private fun handleSearchLandingEffect(effect: SearchLandingAction) {
        logTiming(
            if (effect is SearchLandingAction.ReportFailure) Log.WARN else Log.DEBUG,
            "legacy_vm",
            "handle ${effect.describeEffect()}"
        )
        when (effect) {
            is SearchLandingAction.ResolveLocalEligibility -> {
                // The request scope is registered under the token before any lookup starts.
                // ReleaseOwnership releases the same token.
                loader.repository().historyPageStore.registerRequestScope(effect.token)
                viewModelScope.launch {
                    // The window's messages are projected before eligibility is reported, so they
                    // are in the state when the reducer reacts. A NeedsRemote result reports the
                    // Empty snapshot.
                    val window = resolveSearchLandingWindow()?.also { projectSearchLandingWindow(it) }
                    dispatchSearchLanding(
                        SearchLandingEvent.LocalEligibilityResolved(
                            token = effect.token,
                            snapshot = window?.let(ConversationCandidates2::CandidateWindow)
                                ?: ConversationCandidates2.Empty
                        )
                    )
                }
            }

            is SearchLandingAction.StartLane -> {
                // The Latest lane is driven by load itself through completeLatestSearchLandingLane
                // or LaneFailed, so this effect is ignored for it.
                if (effect.lane == SearchLandingRequestLane.Latest) return
                // Drops the lane's map entry without cancelling its job, so the isActive guard in
                // loadSearchLandingBoundary does not skip this request. Window boundary identity
                // is used, and failures are reported.
                if (effect.paginationSuppressed) {
                    searchLandingLaneJobs.remove(effect.lane)
                    loadSearchLandingBoundary(
                        lane = effect.lane,
                        useWindowBoundaryIdentity = true,
                        initialLandingRequired = true
                    )
                    return
                }
                // Any earlier job for the lane is cancelled before the new one is stored, so only
                // one target load runs per lane.
                searchLandingLaneJobs.remove(effect.lane)?.cancel()
                searchLandingLaneJobs[effect.lane] = viewModelScope.launch {
                    val targetSeq = effect.target.seq
                    // The target message id must parse as a Long. Example: "abc" gives null, and
                    // the lane fails as InvalidTarget, not fatal.
                    val targetMessageId = effect.target.messageId?.toLongOrNull()
                    if (targetSeq == null || targetMessageId == null) {
                        dispatchSearchLanding(
                            SearchLandingEvent.LaneFailed(
                                token = effect.token,
                                lane = effect.lane,
                                reason = SearchLandingFailureReason.InvalidTarget,
                                fatal = false,
                                initialLandingRequired = true
                            )
                        )
                        return@launch
                    }
                    loader.loadSearchLandingTargetPage(
                        sessionId = effect.target.sessionId,
                        myUid = myUid(),
                        targetSeq = targetSeq,
                        targetMessageId = targetMessageId,
                        loadOlder = effect.lane == SearchLandingRequestLane.TargetOlder,
                        targetPageSize = 50
                    ).fold(
                        onSuccess = { page ->
                            val window = resolveSearchLandingWindow()
                            if (window != null) {
                                // The limit is at least 20, and higher when the repository needs
                                // more recent messages to reach the window's target.
                                val limit = resolveRecentMessageLimit(
                                    sessionId = effect.target.sessionId,
                                    targetMessageId = window.targetMessageId,
                                    targetSeq = window.targetSeq,
                                    desiredLimit = 20
                                ) ?: 20
                                // Takes only the first emission as a one-time snapshot, then
                                // replaces the shown messages with those inside the window.
                                loader.repository().observeRecentMessages(effect.target.sessionId, limit)
                                    .first()
                                    .let { swapWindowMessages(it, window) }
                            }
                            dispatchSearchLanding(
                                SearchLandingEvent.LaneCompleted(
                                    token = effect.token,
                                    lane = effect.lane,
                                    window = window,
                                    tailBoundary = null,
                                    targetToTailConnected = false,
                                    exhausted = !page.hasMore
                                )
                            )
                        },
                        onFailure = { throwable ->
                            dispatchSearchLanding(
                                SearchLandingEvent.LaneFailed(
                                    token = effect.token,
                                    lane = effect.lane,
                                    reason = if (
                                        throwable is ConversationHistoryProtocolException ||
                                        throwable is ConversationHistoryInvalidPageException
                                    ) {
                                        // Protocol and invalid-page exceptions count as
                                        // ProtocolError. Any other failure counts as
                                        // RequestFailed, and the transient check sets fatal in
                                        // both cases.
                                        SearchLandingFailureReason.ProtocolError
                                    } else {
                                        SearchLandingFailureReason.RequestFailed
                                    },
                                    fatal = !throwable.isTransientError(),
                                    initialLandingRequired = true
                                )
                            )
                        }
                    )
                }
            }

            is SearchLandingAction.PositionHidden,
            is SearchLandingAction.RevealContent,
            is SearchLandingAction.ScrollLatest -> Unit

            is SearchLandingAction.ReportFailure -> {
                // Sends without suspending while the dispatch lock is held. The send result is
                // ignored.
                searchLandingFailureEventsChannel.trySend(
                    SearchLandingFailureUiEvent(effect.closePage)
                )
            }

            is SearchLandingAction.ReleaseOwnership -> {
                // Releases the token registered in the ResolveLocalEligibility branch and cancels
                // every lane job.
                loader.repository().historyPageStore.releaseRequestScope(effect.token)
                cancelAllJobs(searchLandingLaneJobs)
            }
        }
    }

    private fun isCurrentSearchLanding(token: Long, sessionId: String): Boolean =
        searchLandingCoordinatorState.isActive &&
            searchLandingCoordinatorState.token == token &&
            searchLandingCoordinatorState.target?.sessionId == sessionId

    /**
     * Loads one page past a window boundary for a lane. It needs a landing target and display
     * window. Failures before the request are dispatched only when useWindowBoundaryIdentity is
     * set, so user-triggered calls just return.
     */
    private fun loadSearchLandingBoundary(
        lane: SearchLandingRequestLane,
        useWindowBoundaryIdentity: Boolean = false,
        initialLandingRequired: Boolean = false
    ) {
        // A running job for the lane makes the call a no-op, so repeated scroll triggers do not
        // stack requests.
        if (searchLandingLaneJobs[lane]?.isActive == true) return
        val coordinatorState = searchLandingCoordinatorState
        val target = coordinatorState.target
        val window = coordinatorState.currentDisplayWindow
        if (target == null || window == null) {
            if (useWindowBoundaryIdentity) {
                dispatchSearchLanding(
                    SearchLandingEvent.LaneFailed(
                        token = coordinatorState.token,
                        lane = lane,
                        reason = SearchLandingFailureReason.MessageUnavailable,
                        fatal = false,
                        initialLandingRequired = initialLandingRequired
                    )
                )
            }
            return
        }
        // Older pages start from the window's lowest seq, and newer pages from its highest.
        val boundarySeq = if (lane == SearchLandingRequestLane.TargetOlder) {
            window.lowerInclusiveSeq
        } else {
            window.upperInclusiveSeq
        }
        // Prefer the loaded message at the boundary sequence; the window's own boundary id
        // is only used when window boundary identity is allowed.
        val boundaryMessageId = (_state.value.messages
            .firstOrNull { it.seq == boundarySeq }
            ?.msgId
            ?: window.targetMessageIdFor(lane).takeIf { useWindowBoundaryIdentity })
            ?.toLongOrNull()
        // Without a boundary id that parses as a Long, no request is made.
        if (boundaryMessageId == null) {
            if (useWindowBoundaryIdentity) {
                dispatchSearchLanding(
                    SearchLandingEvent.LaneFailed(
                        token = coordinatorState.token,
                        lane = lane,
                        reason = SearchLandingFailureReason.MessageUnavailable,
                        fatal = false,
                        initialLandingRequired = initialLandingRequired
                    )
                )
            }
            return
        }
        // LaneStarted is dispatched before the job is launched, so the reducer sees the start
        // before any completion.
        dispatchSearchLanding(SearchLandingEvent.LaneStarted(coordinatorState.token, lane))
        searchLandingLaneJobs[lane] = viewModelScope.launch {
            loader.loadSearchLandingBoundaryPage(
                sessionId = target.sessionId,
                myUid = myUid(),
                boundarySeq = boundarySeq,
                boundaryMessageId = boundaryMessageId,
                loadOlder = lane == SearchLandingRequestLane.TargetOlder,
                pageSize = 50
            ).fold(
                onSuccess = { page ->
                    val newWindow = resolveSearchLandingWindow()
                    if (newWindow != null) {
                        // Counts page messages other than the boundary message itself, which
                        // matches only when both id and seq agree. Example: a page of 50 that
                        // includes the boundary message counts 49.
                        val loadedOlderBoundary = page.messages.count {
                            it.msgId != boundaryMessageId.toString() || it.seq != boundarySeq
                        }
                        // Grows the window by the new messages, with 20 as the floor. Example: 30
                        // shown plus 49 loaded gives 79.
                        val previousLimit = maxOf(
                            _state.value.messages.size + loadedOlderBoundary,
                            20
                        )
                        val nextLimit = resolveRecentMessageLimit(
                            sessionId = target.sessionId,
                            targetMessageId = newWindow.targetMessageId,
                            targetSeq = newWindow.targetSeq,
                            desiredLimit = previousLimit
                        ) ?: 20
                        loader.repository().observeRecentMessages(target.sessionId, nextLimit)
                            .first()
                            .let { swapWindowMessages(it, newWindow) }
                    }
                    dispatchSearchLanding(
                        SearchLandingEvent.LaneCompleted(
                            token = coordinatorState.token,
                            lane = lane,
                            window = newWindow,
                            tailBoundary = null,
                            targetToTailConnected = false,
                            exhausted = !page.hasMore
                        )
                    )
                },
                onFailure = { throwable ->
                    dispatchSearchLanding(
                        SearchLandingEvent.LaneFailed(
                            token = coordinatorState.token,
                            lane = lane,
                            reason = if (
                                throwable is ConversationHistoryProtocolException ||
                                throwable is ConversationHistoryInvalidPageException
                            ) {
                                SearchLandingFailureReason.ProtocolError
                            } else {
                                SearchLandingFailureReason.RequestFailed
                            },
                            fatal = !throwable.isTransientError(),
                            initialLandingRequired = initialLandingRequired
                        )
                    )
                }
            )
        }
    }

    /**
     * Runs one older-page load at a time: a call made while another is running returns at once.
     * The running job is stored so load can cancel it. The finally block clears it only if it is
     * still the stored job, and resets isLoadingOlder only when the session has not changed.
     */
    suspend fun loadOlderMessages() {
        coroutineScope {
            if (olderLoadJob != null) return@coroutineScope
            val currentJob = currentCoroutineContext().job
            val loadingSessionId = state.value.sessionId
            olderLoadJob = currentJob
            try {
                loadOlderMessagesInternal()
            } finally {
                if (olderLoadJob === currentJob) {
                    olderLoadJob = null
                    _state.update { state ->
                        if (loadingSessionId == state.sessionId) {
                            state.copy(isLoadingOlder = false)
                        } else {
                            state
                        }
                    }
                }
            }
        }
    }

    /**
     * Pages older history from the anchor that findLandingMessage picks. It needs a session id and
     * canLoadOlderMessages. It throws IllegalArgumentException if the chosen message has no seq.
     */
    private suspend fun loadOlderMessagesInternal() {
        val state = _state.value
        val sessionId = state.sessionId ?: return
        if (!state.canLoadOlderMessages) return
        val oldestMessage = findLandingMessage(state.messages, activeDisplayWindow) ?: return
        val anchorSeq = requireNotNull(oldestMessage.seq)
        _state.update { current ->
            current.copy(isLoadingOlder = true, errorMessage = null)
        }
        loader.loadOlderMessages(
            sessionId = sessionId,
            myUid = myUid(),
            currentMinSeq = anchorSeq,
            limit = 20
        ).fold(
            onSuccess = { page ->
                currentCoroutineContext().ensureActive()
                if (_state.value.sessionId != sessionId) return@fold
                val window = refreshActiveDisplayWindow(sessionId)
                if (window == null) {
                    _state.update { current -> current.withHistoryPage(page) }
                    return@fold
                }
                val historyMessageId = window.orderedMessageIds.firstOrNull()
                val previousPersistedCount = state.messages.size
                val ownerWindowMessageCount = previousPersistedCount + page.messages.size
                val repository = loader.repository()
                val historyLimit = resolveRecentMessageLimit(
                    sessionId = sessionId,
                    targetMessageId = historyMessageId,
                    targetSeq = window.lowerInclusiveSeq,
                    desiredLimit = maxOf(
                        ownerWindowMessageCount,
                        20
                    )
                ) ?: maxOf(ownerWindowMessageCount, 20)
                val historyWindow = repository.observeRecentMessages(sessionId, historyLimit).first()
                currentCoroutineContext().ensureActive()
                if (_state.value.sessionId != sessionId) return@fold
                _state.update { current -> current.withHistoryRoomProjection(page, historyWindow) }
            },
            onFailure = { throwable ->
                currentCoroutineContext().ensureActive()
                if (throwable is CancellationException) throw throwable
                if (_state.value.sessionId != sessionId) return@fold
                _state.update { current ->
                    current.copy(
                        isLoadingOlder = false,
                        olderLoadFailedAnchorSeq = anchorSeq,
                        errorMessage = throwable.message ?: throwable::class.simpleName
                    )
                }
            }
        )
    }

    /**
     * An inbox item id, when present, is the only thing marked read. Otherwise the session is
     * marked read up to the highest loaded seq, for example seqs 3 and 9 give 9. Nothing is marked
     * when no session id or seq is found.
     */
    private suspend fun markVisibleMessagesRead(
        openSpec: LegacyConversationReadonlyOpenSpec,
        conversation: LegacyConversationReadonlyConversation
    ) {
        val inboxItemId = openSpec.inboxItemId
            ?.takeIf { it.isNotBlank() }
        if (inboxItemId != null) {
            loader.markInboxItemRead(inboxItemId)
            return
        }
        val sessionId = conversation.settingsSessionId
            ?: openSpec.sessionId?.takeIf { it.isNotBlank() }
            ?: conversation.messages.firstOrNull()?.sessionId?.takeIf { it.isNotBlank() }
            ?: return
        val readSeq = conversation.messages.mapNotNull { it.seq }.maxOrNull() ?: return
        loader.markConversationRead(sessionId = sessionId, lastReadSeq = readSeq)
    }

    private fun LegacyConversationReadonlyState.withHistoryPage(
        page: ConversationMessagePage
    ): LegacyConversationReadonlyState {
        // Page messages come before the existing ones, and the result is filtered by
        // activeDisplayWindow and then sorted.
        val mergedMessages = sortMessages(filterVisibleMessages(page.messages + messages, activeDisplayWindow))
        return copy(
            isLoadingOlder = false,
            messages = mergedMessages,
            messageUiStates = mergedMessages.mapNotNull {
                it.toConversationMessageUiState(members)
            },
            hasMoreOlderMessages = page.hasMore,
            historySessionLastSeq = page.sessionLastSeq
        )
    }

    /**
     * Replaces the messages with the repository snapshot. The page supplies only hasMore and the
     * session's last seq.
     */
    private fun LegacyConversationReadonlyState.withHistoryRoomProjection(
        page: ConversationMessagePage,
        roomMessages: List<ConversationMessage>
    ): LegacyConversationReadonlyState {
        val mergedMessages = sortMessages(filterVisibleMessages(roomMessages, activeDisplayWindow))
        return copy(
            isLoadingOlder = false,
            messages = mergedMessages,
            messageUiStates = mergedMessages.mapNotNull {
                it.toConversationMessageUiState(members)
            },
            hasMoreOlderMessages = page.hasMore,
            historySessionLastSeq = page.sessionLastSeq
        )
    }

    /**
     * Same fallback order as applyConversation, so the windows and the merge use the same session
     * id.
     */
    private fun resolvedSessionId(
        conversation: LegacyConversationReadonlyConversation,
        openSpec: LegacyConversationReadonlyOpenSpec
    ): String? = conversation.settingsSessionId
        ?: openSpec.sessionId?.takeIf { it.isNotBlank() }
        ?: conversation.messages.firstOrNull()?.sessionId?.takeIf { it.isNotBlank() }

    /**
     * Re-resolves the active window around its own target. It returns null for no window or
     * another session, and keeps the current window when the store finds nothing.
     * latestDisplayWindow follows when it pointed at the same target message.
     */
    private suspend fun refreshActiveDisplayWindow(
        sessionId: String
    ): CurrentDisplayWindow? {
        val current = activeDisplayWindow ?: return null
        if (current.sessionId != sessionId) return null
        val refreshed = loader.repository().historyPageStore.resolveLocalWindow(
            sessionId = sessionId,
            anchorMessageId = current.targetMessageId,
            anchorSeq = current.targetSeq
        )?.toCurrentDisplayWindow() ?: return current
        // The store lookup suspends, so cancellation and session changes are checked before the
        // window is replaced.
        currentCoroutineContext().ensureActive()
        if (_state.value.sessionId != sessionId) return null
        activeDisplayWindow = refreshed
        if (latestDisplayWindow?.targetMessageId == current.targetMessageId) {
            latestDisplayWindow = refreshed
        }
        return refreshed
    }

    /**
     * Stores the newest local window for a non-blank session. When the store has none, it returns
     * the stored latest window for that session and leaves both fields unchanged.
     */
    private suspend fun refreshLatestDisplayWindow(sessionId: String?): CurrentDisplayWindow? {
        val sid = sessionId?.takeIf { it.isNotBlank() } ?: return null
        val latest = loader.repository().historyPageStore.resolveLatestLocalWindow(sid)
            ?.toCurrentDisplayWindow()
            ?: return latestDisplayWindow?.takeIf { it.sessionId == sid }
        latestDisplayWindow = latest
        val landingWindow = searchLandingCoordinatorState.currentDisplayWindow
            ?.takeIf { searchLandingCoordinatorState.isActive && it.sessionId == sid }
        // An active landing on this session keeps its window as the display filter. Otherwise the
        // latest window becomes the filter.
        activeDisplayWindow = landingWindow ?: latest
        return latest
    }

    /**
     * Asks the store whether the landing target can be shown from local pages. A Candidate becomes
     * the active window, and NeedsRemote returns null, leaving the active window unchanged.
     */
    private suspend fun resolveSearchLandingWindow(): CurrentDisplayWindow? {
        val target = searchLandingCoordinatorState.target ?: return null
        return loader.repository()
            .historyPageStore.resolveLocalEligibility(
                sessionId = target.sessionId,
                targetMessageId = target.messageId,
                targetSeq = target.seq
            )
            .let { eligibility ->
                when (eligibility) {
                    is ConversationHistoryLocalEligibility.Candidate ->
                        eligibility.window.toCurrentDisplayWindow()
                    ConversationHistoryLocalEligibility.NeedsRemote -> null
                }
            }
            ?.also { activeDisplayWindow = it }
    }

    /**
     * Adds the window's repository messages to the current list. distinctBy keeps the first
     * occurrence, so projected copies win over existing ones with the same msgId. Example: 12
     * shown messages still request at least 20.
     */
    internal suspend fun projectSearchLandingWindow(window: CurrentDisplayWindow) {
        val currentCount = maxOf(_state.value.messages.size, 20)
        val limit = resolveRecentMessageLimit(
            sessionId = window.sessionId,
            targetMessageId = window.targetMessageId,
            targetSeq = window.targetSeq,
            desiredLimit = currentCount
        ) ?: currentCount
        val projected = loader.repository().observeRecentMessages(window.sessionId, limit).first()
        _state.update { current ->
            val displayMessages = sortMessages(
                filterVisibleMessages((projected + current.messages).distinctBy { it.msgId }, window)
            )
            current.copy(
                messages = displayMessages,
                messageUiStates = displayMessages.mapNotNull {
                    it.toConversationMessageUiState(current.members)
                }
            )
        }
    }

    /**
     * Replaces the whole list with the messages inside the given window. Nothing from the current
     * list is kept.
     */
    private fun swapWindowMessages(
        messages: List<ConversationMessage>,
        window: CurrentDisplayWindow
    ) {
        _state.update { current ->
            val displayMessages = sortMessages(filterVisibleMessages(messages, window))
            current.copy(
                messages = displayMessages,
                messageUiStates = displayMessages.mapNotNull {
                    it.toConversationMessageUiState(current.members)
                }
            )
        }
    }

    private fun logTiming(level: Int, surface: String, message: String) = logAtLevel(level, surface, message)

    private fun shortId(id: String?): String = id.shortId()

    /**
     * Returns an empty string when the repository has no outgoing owner id.
     */
    private suspend fun myUid(): String =
        loader.repository().currentOutgoingOwnerUserId().orEmpty()

    /** The repository's limit through the target message, never below [desiredLimit]. */
    private suspend fun resolveRecentMessageLimit(
        sessionId: String,
        targetMessageId: String?,
        targetSeq: Long?,
        desiredLimit: Int
    ): Int = maxOf(
        desiredLimit,
        loader.resolveRecentMessageLimit(
            sessionId = sessionId,
            myUid = myUid(),
            targetMessageId = targetMessageId?.toLongOrNull(),
            targetImpactedMessageCount = 0
        )
    )

    /**
     * Cancels the older-page load and ends the landing through the reducer with RouteDestroyed
     * before the base class clears up.
     */
    override fun onCleared() {
        olderLoadJob?.cancel()
        cancelSearchLanding(SearchLandingCancelReason.RouteDestroyed)
        super.onCleared()
    }
}

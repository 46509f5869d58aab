/*
 * Drives the interaction-notifications screen: it resolves the signed-in user, mirrors the stored
 * interaction rows into deduplicated, unread-marked UI rows, and routes first-page refreshes and
 * paging through a NotificationSyncArbiter. A first-page result is applied only after its
 * published head appears in the collected rows; it then updates the paging cursor, fires one-time
 * session tracking and inbox read marking, and may emit a scroll-to-top effect. The UI reports its
 * viewport through onViewportChanged, which keeps the attach state and epoch that a scroll effect
 * must still match when it is applied. Opening a moment and leaving the screen both mark
 * interactions read locally and complete localInteractionReadCommitted, which exit callbacks wait
 * on.
 */
package com.torlavel.social.viewmodel.interaction

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.android.cs_service.track.TrackManager
import app.notification.toInteractionKey
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.interaction.NotificationDetailRepository
import com.torlavel.social.data.interaction.NotificationHeadRevision
import com.torlavel.social.data.interaction.NotificationPublicationReceipt
import com.torlavel.social.data.interaction.NotificationSyncArbiter
import com.torlavel.social.data.interaction.NotificationSyncResult
import com.torlavel.social.data.interaction.awaitNotificationRecordPublication
import com.torlavel.social.manager.PagingState
import com.torlavel.social.model.interaction.NotificationKind
import com.torlavel.social.ui.navigation.InteractionNotificationsRoute
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class InteractionViewModel internal constructor(
    private val repository: SocialRepository,
    internal val conversationRepository: ConversationRepository,
    internal val notificationRepository: NotificationDetailRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Null until the profile resolves in initializeNotificationStream; loadMoreNotifications and
     * openNotificationTarget return early while it is null.
     */
    private var ownerUserId: String? = null
    /**
     * Separates the first successful first-page result from later ones: it picks withNewCursor or
     * a plain copy, and decides whether a failure shows the error state.
     */
    private var hasCompletedInitialRefresh = false
    val args = savedStateHandle.toRoute<InteractionNotificationsRoute>()
    /**
     * Blank ids become null so the `?:` fallbacks apply; for example an inboxItemId of "  " makes
     * read marking resolve the id through conversationRepository.
     */
    private val sessionId = args.sessionId?.takeIf { it.isNotBlank() }
    internal val inboxItemId = args.inboxItemId?.takeIf { it.isNotBlank() }
    /**
     * These three flags make session-enter tracking, inbox read marking and exit handling each run
     * at most once per ViewModel.
     */
    private var hasTrackedSessionEnter = false
    private var hasMarkedInteractionBoxRead = false
    private var hasMarkedInteractionReadOnExit = false
    /**
     * Starts with isFirstLoading set, so the UI shows loading while the profile is still being
     * awaited.
     */
    internal val _uiState = MutableStateFlow(PagingState(isFirstLoading = true))
    val uiState: StateFlow<PagingState> = _uiState.asStateFlow()

    /**
     * Null means the stream has not emitted yet, which is different from an empty list.
     */
    private val _notifications =
        MutableStateFlow<List<InteractionNotificationRowUiModel>?>(null)
    val notifications: StateFlow<List<InteractionNotificationRowUiModel>?> = _notifications.asStateFlow()

    /**
     * Shared between the stream collector and handleFirstPageResult, which may run in different
     * coroutines, so every access locks on this object.
     */
    private val pageUnreadProjection = InteractionRowMapper()

    /**
     * Null until initialization finishes; loadInitialNotifications and loadMoreNotifications do
     * nothing before that.
     */
    private var syncArbiter: NotificationSyncArbiter? = null
    internal val viewportPolicy = PendingEffectState()
    private val _scrollEffect = MutableStateFlow<InteractionScrollEffect?>(null)
    val scrollEffect: StateFlow<InteractionScrollEffect?> = _scrollEffect.asStateFlow()
    internal var pendingInvalidation: InteractionInvalidationViewportSnapshot? = null
    internal val momentOpenCoordinator = MomentOpenCoordinator()
    internal val _isMomentOpening = MutableStateFlow(false)
    val isMomentOpening: StateFlow<Boolean> = _isMomentOpening.asStateFlow()
    internal val _momentOpenEffect = MutableStateFlow<MomentOpenEffectEvent?>(null)
    val momentOpenEffect: StateFlow<MomentOpenEffectEvent?> = _momentOpenEffect.asStateFlow()
    internal var nextMomentOpenEffectId = 0L
    /**
     * Completes on the first successful local read; later complete calls return false and change
     * nothing.
     */
    internal val localInteractionReadCommitted = CompletableDeferred<Unit>()

    init {
        viewModelScope.launch { initializeNotificationStream() }
    }

    private suspend fun initializeNotificationStream() {
        // Suspends until a non-null profile arrives; a userID that is empty after trimming leads
        // to the error state.
        val userId = repository.currentUserProfile
            .filterNotNull()
            .first()
            .userID
            .trim()
            .takeIf { it.isNotEmpty() }

        if (userId == null) {
            _uiState.update { it.withError(true) }
            return
        }

        ownerUserId = userId
        // Seeds the cursor and hasMore from the persisted page state, so paging can continue
        // before any network refresh has finished.
        notificationRepository.getPageState(
            ownerUserId = userId,
            kind = NotificationKind.Interaction
        )?.let { pageState ->
            _uiState.update {
                it.copy(
                    cursor = pageState.nextCursor.orEmpty(),
                    hasMore = pageState.hasMore
                )
            }
        }
        // Runs in its own coroutine because collect suspends for as long as the stream is active,
        // and initialization must still reach the arbiter setup.
        viewModelScope.launch {
            notificationRepository.observeInteractions(userId).collect { items ->
                val rows = synchronized(pageUnreadProjection) {
                    // Keeps the raw rows for handleFirstPageResult, then publishes the
                    // deduplicated rows with their unread marks.
                    pageUnreadProjection.rows = items
                    pageUnreadProjection.markUnread(pageUnreadProjection.distinctByInteractionId(items))
                }
                _notifications.value = rows
            }
        }
        // The sync lambdas capture userId, so every sync the arbiter starts targets the user
        // resolved here.
        val arbiter = NotificationSyncArbiter(
            kind = NotificationKind.Interaction,
            scope = viewModelScope,
            syncFirstPage = { mode -> runFirstPageSync(mode, userId) },
            appendPage = { appendNotificationPage(userId) },
        )
        syncArbiter = arbiter
        // Runs only after syncArbiter is assigned, because loadInitialNotifications returns early
        // while it is null.
        loadInitialNotifications()
    }

    internal suspend fun handleFirstPageFailure(ownerUserId: String) {
        // After the first successful refresh, later failures leave the shown list alone; before
        // it, cached rows (a known head id) suppress the error screen; a reload still ends.
        if (hasCompletedInitialRefresh) {
            _uiState.update { it.copy(isFirstLoading = false) }
            return
        }
        val hasCache = notificationRepository.getInteractionHeadId(ownerUserId) != null
        _uiState.update {
            // With cached rows, both loading flags are cleared so the cached list stays on screen
            // instead of the error state.
            if (hasCache) it.copy(isFirstLoading = false, isLoadingMore = false)
            else it.withError(true)
        }
    }

    internal suspend fun handleFirstPageResult(
        ownerUserId: String,
        result: NotificationSyncResult,
        snapshot: InteractionInvalidationViewportSnapshot?
    ) {
        // A missing publication means the sync produced nothing to show and is treated as a
        // failure.
        val publication = result.publication
        if (publication == null) {
            handleFirstPageFailure(ownerUserId)
            return
        }
        // Suspends on the notifications flow, passing publicationKey and the (updateTimeMs,
        // publicationHasUnread) pair as what is compared with the receipt, so the steps below see
        // rows that already contain this publication.
        val publishedRows = awaitNotificationRecordPublication(
            notifications,
            publication.stableKey,
            { row -> row.publicationKey },
            publication.toHeadRevision(),
            { row -> NotificationHeadRevision(row.updateTimeMs, row.publicationHasUnread) }
        )
        val publishedHead = publication.stableKey
        // Once the published head is among the projected rows, remember the initial page's unread rows.
        synchronized(pageUnreadProjection) {
            // hasPendingRefresh makes this a one-time step: the unread keys of the first projected
            // page that contains the published head are recorded in seenStableKeys.
            if (!pageUnreadProjection.hasPendingRefresh && publishedHead != null) {
                val rows = pageUnreadProjection.distinctByInteractionId(pageUnreadProjection.rows)
                if (rows.any { it.interactionId == publishedHead }) {
                    pageUnreadProjection.seenStableKeys.addAll(
                        rows.asSequence()
                            .filter { it.hasUnread }
                            .map { it.toInteractionKey() }
                    )
                    pageUnreadProjection.hasPendingRefresh = true
                }
            }
        }
        val pageState = notificationRepository.getPageState(
            ownerUserId = ownerUserId,
            kind = NotificationKind.Interaction
        )
        // Later refreshes only stop loading and update the cursor; the first one resets the list
        // state through withNewCursor and then runs the one-time tracking and read marking.
        if (hasCompletedInitialRefresh) {
            _uiState.update {
                it.copy(
                    isFirstLoading = false,
                    cursor = pageState?.nextCursor.orEmpty(),
                    hasMore = pageState?.hasMore == true
                )
            }
        } else {
            hasCompletedInitialRefresh = true
            _uiState.update {
                it.withNewCursor(
                    newCursor = pageState?.nextCursor.orEmpty(),
                    isFirst = true,
                    hasMore = pageState?.hasMore == true
                )
            }
            trackSessionEnterAfterInitialListPublished()
            markInteractionBoxReadAfterInitialListPublished()
        }

        // A scroll-to-top effect is considered only for a captured snapshot while no invalidation
        // is pending. remove() returns true only if the capture id was still present, so each
        // capture yields at most one effect. Example: snapshot headId "a", epoch 3, visible and
        // exactly at top; if the new first key is "b" and the policy is still attached at epoch 3,
        // an effect with the next effectId is stored and emitted.
        if (snapshot != null && pendingInvalidation == null) {
            val firstKey = publishedRows.firstOrNull()?.stableKey
            val pendingEffect = synchronized(viewportPolicy) {
                val matchesViewport =
                    viewportPolicy.capturedIds.remove(snapshot.captureId) &&
                        snapshot.wasVisible &&
                        snapshot.wasExactlyAtTop &&
                        viewportPolicy.hasLoaded &&
                        viewportPolicy.isAttached &&
                        viewportPolicy.viewportEpoch == snapshot.viewportEpoch &&
                        firstKey != null &&
                        firstKey != snapshot.headId
                if (!matchesViewport) {
                    null
                } else {
                    InteractionScrollEffect(
                        expectedHeadId = firstKey,
                        effectId = ++viewportPolicy.nextEffectId,
                        viewportEpoch = viewportPolicy.viewportEpoch
                    ).also { viewportPolicy.pendingEffect = it }
                }
            }
            // A null result also clears any effect that was emitted earlier.
            _scrollEffect.value = pendingEffect
        }
    }

    fun acknowledgeMomentOpenEffect(eventId: Long) {
        // Compares event ids so that acknowledging a stale event cannot clear a newer one.
        if (_momentOpenEffect.value?.eventId == eventId) {
            _momentOpenEffect.value = null
        }
    }

    fun acknowledgeRealtimeScroll(effectId: Long) {
        synchronized(viewportPolicy) {
            // Each copy is cleared only when its id matches, so a late acknowledgement leaves a
            // newer effect in place.
            if (viewportPolicy.pendingEffect?.effectId == effectId) {
                viewportPolicy.pendingEffect = null
            }
        }
        if (_scrollEffect.value?.effectId == effectId) {
            _scrollEffect.value = null
        }
    }

    fun canApplyRealtimeScroll(effect: InteractionScrollEffect): Boolean {
        // Checks the effect against the current viewport state and against the stableKey of the
        // row now shown first.
        return viewportPolicy.matchesEffect(
            effect = effect,
            expectedHeadId = _notifications.value?.firstOrNull()?.stableKey
        )
    }

    fun loadInitialNotifications() {
        val arbiter = syncArbiter ?: return
        _uiState.update { it.withLoading(true) }
        arbiter.requestColdRefresh()
    }

    fun loadMoreNotifications() {
        val arbiter = syncArbiter ?: return
        val userId = ownerUserId ?: return
        val state = _uiState.value
        // Skips the request while a page is already loading or when the last known page state
        // reported no more pages.
        if (state.isLoadingMore.not() && state.hasMore) {
            _uiState.update { it.withLoading(isFirst = false) }
            viewModelScope.launch {
                loadMoreNotifications(arbiter, userId)
            }
        }
    }

    /**
     * The callback runs only once localInteractionReadCommitted completes; if the local read
     * throws first, it is never invoked from here, and it is dropped if viewModelScope is
     * cancelled.
     */
    fun markInteractionReadOnExit(onLocalReadCommitted: () -> Unit) {
        markInteractionReadOnExit()
        viewModelScope.launch {
            localInteractionReadCommitted.await()
            onLocalReadCommitted()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The exit event is sent only if the enter event was sent; exit read handling then runs
        // unless it already ran.
        if (hasTrackedSessionEnter) trackSessionEvent(enter = false)
        markInteractionReadOnExit()
    }

    fun onViewportChanged(
        isVisible: Boolean,
        firstVisibleItemIndex: Int,
        firstVisibleItemScrollOffset: Int,
        isScrollInProgress: Boolean
    ) {
        // Moment opening follows visibility: hiding the screen drops any pending open request.
        synchronized(momentOpenCoordinator) {
            if (momentOpenCoordinator.active != isVisible) {
                momentOpenCoordinator.active = isVisible
                if (!isVisible) momentOpenCoordinator.pendingRequest = null
            }
        }
        _isMomentOpening.value = momentOpenCoordinator.isLoading()
        synchronized(viewportPolicy) {
            // The list counts as at top only at index 0 with zero offset.
            val atTop = firstVisibleItemIndex == 0 && firstVisibleItemScrollOffset == 0
            // When attached, stopped away from the top, with a capture or effect still pending,
            // the attach state is held. For example, an effect pending while the list rests at
            // index 2 keeps isAttached true and the epoch unchanged, so the scroll to top can
            // still apply.
            val awaitingStabilization =
                viewportPolicy.isAttached &&
                    !atTop &&
                    !isScrollInProgress &&
                    (viewportPolicy.capturedIds.isNotEmpty() || viewportPolicy.pendingEffect != null)
            viewportPolicy.hasLoaded = isVisible
            if (!isVisible) {
                viewportPolicy.capturedIds.clear()
                viewportPolicy.pendingEffect = null
            } else if (!awaitingStabilization) {
                // Each change in attach state raises the epoch, so snapshots and effects from the
                // old epoch stop matching; detaching also drops captures and the pending effect.
                if (atTop != viewportPolicy.isAttached) {
                    viewportPolicy.isAttached = atTop
                    viewportPolicy.viewportEpoch += 1
                    if (!atTop) {
                        viewportPolicy.capturedIds.clear()
                        viewportPolicy.pendingEffect = null
                    }
                }
            }
        }
        // Checks the emitted effect again after the viewport change and withdraws it if it no
        // longer matches.
        val pendingEffect = _scrollEffect.value ?: return
        val matches = viewportPolicy.matchesEffect(
            effect = pendingEffect,
            expectedHeadId = _notifications.value?.firstOrNull()?.stableKey
        )
        if (!matches) _scrollEffect.value = null
    }

    fun openNotificationTarget(row: InteractionNotificationRowUiModel) {
        val userId = ownerUserId ?: return
        val request = synchronized(momentOpenCoordinator) {
            val momentId = row.targetEntryId.trim()
            // Only one open at a time: the request needs an active coordinator, a non-blank target
            // id and no pending request.
            if (!momentOpenCoordinator.active || momentId.isEmpty() || momentOpenCoordinator.pendingRequest != null) {
                return
            }
            val nextRequest = MomentOpenRequest(
                momentId = momentId,
                requestId = ++momentOpenCoordinator.requestId
            )
            momentOpenCoordinator.pendingRequest = nextRequest
            nextRequest
        }
        _isMomentOpening.value = true
        viewModelScope.launch {
            try {
                // The local read is committed before navigating, so localInteractionReadCommitted
                // completes even if the open itself later fails.
                markInteractionReadLocally(
                    ownerUserId = userId,
                    resolvedInboxItemId =
                        inboxItemId ?: conversationRepository.resolveInteractionBoxInboxItemId()
                )
                localInteractionReadCommitted.complete(Unit)
                // Fetches the moment, which may not be on the device yet, and finishes the request
                // with Navigate, MomentUnavailable or OpenFailed.
                openNotificationTarget(request, userId)
            } catch (cause: CancellationException) {
                // On cancellation, loading is cleared only if this request is still the pending
                // one, and the exception is rethrown so cancellation continues.
                val clearLoading = synchronized(momentOpenCoordinator) {
                    if (momentOpenCoordinator.pendingRequest?.requestId == request.requestId) {
                        momentOpenCoordinator.pendingRequest = null
                        true
                    } else {
                        false
                    }
                }
                if (clearLoading) _isMomentOpening.value = false
                throw cause
            } catch (cause: Exception) {
                // Other failures deactivate the coordinator, so opens are refused until
                // onViewportChanged reports the screen visible again.
                synchronized(momentOpenCoordinator) {
                    if (momentOpenCoordinator.pendingRequest?.requestId == request.requestId) {
                        momentOpenCoordinator.active = false
                        momentOpenCoordinator.pendingRequest = null
                        _isMomentOpening.value = false
                    }
                }
            }
        }
    }

    fun markInteractionReadOnExit() {
        // Runs at most once. It stops syncing, drops the scroll and capture state and stops moment
        // opening, then marks the interactions read through executeInAppScope instead of
        // viewModelScope.
        if (hasMarkedInteractionReadOnExit) return
        hasMarkedInteractionReadOnExit = true
        syncArbiter?.close()
        viewportPolicy.removeCapture(pendingInvalidation)
        pendingInvalidation = null
        _scrollEffect.value = null
        synchronized(momentOpenCoordinator) {
            if (momentOpenCoordinator.active) {
                momentOpenCoordinator.active = false
                momentOpenCoordinator.pendingRequest = null
            }
        }
        _isMomentOpening.value = false
        val userId = ownerUserId
        repository.executeInAppScope {
            // A null ownerUserId skips the notification read, but the inbox item can still be
            // marked.
            markInteractionReadLocally(
                ownerUserId = userId,
                resolvedInboxItemId = inboxItemId ?: conversationRepository.resolveInteractionBoxInboxItemId()
            )
            localInteractionReadCommitted.complete(Unit)
            markInteractionBoxReadAfterInitialListPublished()
        }
    }

    /**
     * A head revision is returned only when both the update time and the unread flag are present;
     * otherwise the result is null.
     */
    private fun NotificationPublicationReceipt.toHeadRevision(): NotificationHeadRevision? {
        val updateTimeMs = updateTimeMs
        val hasUnread = hasUnread
        return if (updateTimeMs != null && hasUnread != null) {
            NotificationHeadRevision(updateTimeMs, hasUnread)
        } else {
            null
        }
    }

    private fun trackSessionEnterAfterInitialListPublished() {
        if (hasTrackedSessionEnter) return
        hasTrackedSessionEnter = true
        trackSessionEvent(enter = true)
    }

    /**
     * Enter is reported as Click and leaving as Exit; the entry id prefers sessionId, then
     * inboxItemId, then an empty string.
     */
    private fun trackSessionEvent(enter: Boolean) {
        TrackManager.trackCommunityBehavior(
            behaviorType = if (enter) {
                BehaviorType.Click.value
            } else {
                BehaviorType.Exit.value
            },
            entryType = EntryType.ImSession.value,
            entryIdList = listOf(sessionId ?: inboxItemId.orEmpty())
        )
    }

    private suspend fun markInteractionBoxReadAfterInitialListPublished() {
        if (hasMarkedInteractionBoxRead) return
        hasMarkedInteractionBoxRead = true
        markInteractionBoxRead(resolvedInboxItemId = null)
    }

    /**
     * Id order: the argument, then the route's inboxItemId, then the repository lookup; if none
     * gives an id, nothing is marked.
     */
    internal suspend fun markInteractionBoxRead(resolvedInboxItemId: String? = null) {
        (resolvedInboxItemId ?: inboxItemId ?: conversationRepository.resolveInteractionBoxInboxItemId())
            ?.let { itemId ->
                conversationRepository.markInboxItemRead(itemId)
            }
    }

    internal suspend fun markInteractionReadLocally(ownerUserId: String?, resolvedInboxItemId: String?) {
        if (ownerUserId != null) {
            // getOrThrow passes a failed read on to the caller, which then skips the local inbox
            // mark and the caller's completion of localInteractionReadCommitted.
            notificationRepository.markRead(NotificationKind.Interaction, ownerUserId).getOrThrow()
        }
        if (resolvedInboxItemId != null) {
            conversationRepository.markInboxItemReadLocally(resolvedInboxItemId)
        }
    }

}

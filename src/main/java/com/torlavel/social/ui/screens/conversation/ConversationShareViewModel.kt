/*
 * Drives a panel that shares a user or user-demand entry either into an existing conversation or
 * out to WeChat. The navigation route supplies the source entry and the WeChat content. The init
 * block fills a StateFlow of ConversationShareUiState with the target conversations and the
 * owner's avatar, while one-off outcomes go out through a buffered channel exposed as `events`.
 * `send()` runs a publish-eligibility check, submits through the ingress coordinator and waits up
 * to 30 seconds for a result. `shareToWeChat()` gathers profile, agent, skill card and demand data
 * to build the share content. The mutable fields panelActive, activeAttempt and publishCheckJob
 * are shared by these paths, and once `clearForDismiss()` or `onCleared()` turns panelActive off,
 * every callback guarded by `isPanelOwned()` stops writing state or sending events.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import app.profile.ViewerContext
import com.android.basiclib.auth.UserManager
import com.android.cs_service.track.EntryType
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.ConversationShareAttemptHandle
import com.torlavel.social.data.conversation.ConversationShareIngressCoordinator
import com.torlavel.social.data.conversation.ConversationShareLocalTarget
import com.torlavel.social.data.local.entities.toMoment
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.conversation.ShareConversationRequest
import com.torlavel.social.model.presentation.UserDemandLoadState
import com.torlavel.social.share.wechat.WeChatDemandRefreshFailed
import com.torlavel.social.share.wechat.WeChatDemandRefreshed
import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.WeChatShareContent
import com.torlavel.social.share.wechat.WeChatShareCoordinator
import com.torlavel.social.share.wechat.buildWeChatShareThumbnailSpec
import com.torlavel.social.share.wechat.prepareWeChatTimelineShare
import com.torlavel.social.ui.navigation.ConversationShareRoute
import com.torlavel.social.ui.navigation.ConversationShareSourceKind
import com.torlavel.social.ui.navigation.ProfileEntry
import com.torlavel.social.viewmodel.conversation.captureConversationShareTargetSnapshot
import lorvanor.resolveState
import lorvanor.toUserDemand
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.TaraLogger
import android.util.Log

/**
 * Implements ConversationShareActions by applying reduce* functions to the state flow, so each
 * user action becomes a single state transition plus, at most, one event.
 */
internal class ConversationShareViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: ConversationRepository,
    private val socialRepository: SocialRepository,
    private val ingressCoordinator: ConversationShareIngressCoordinator,
    private val weChatShareCoordinator: WeChatShareCoordinator
) : ViewModel(), ConversationShareActions {

    /**
     * The navigation arguments are decoded once here; sourceId, sourceKind and ownerUserId are
     * read from this value everywhere else.
     */
    private val route = savedStateHandle.toRoute<ConversationShareRoute>()
    /**
     * The sourceId is trimmed first, so a blank or whitespace-only id gives a null source, while "
     * abc " becomes ProfileEntry.User("abc") for the USER kind; with a null source no statistics
     * fire, no targets load and send() returns at once.
     */
    private val source = route.sourceId.trim().takeIf { it.isNotEmpty() }?.let { sourceId ->
        when (route.sourceKind) {
            ConversationShareSourceKind.USER -> ProfileEntry.User(sourceId)
            ConversationShareSourceKind.USER_DEMAND -> ProfileEntry.Demand(sourceId)
        }
    }
    /**
     * Captured once at construction; isPanelOwned() compares the live user id against it, so an
     * empty id here, or a later account switch, leaves the panel unowned.
     */
    private val panelOwnerId = UserManager.getUserId().orEmpty()
    /**
     * Its flags gate the enter and exit statistics: enter fires only for a user entry that is not
     * yet expanded, and exit fires only after isExpanded has been set.
     */
    private val pageInstanceTracker = UserEntryFlags(source?.entryType)
    /**
     * A blank ownerUserId leaves this null, which makes shareToWeChat() return early and also
     * skips loading targets in init.
     */
    private val weChatContent = route.ownerUserId.trim()
        .takeIf(String::isNotEmpty)
        ?.let { owner ->
            WeChatShareContent(
                entryType = when (route.sourceKind) {
                    ConversationShareSourceKind.USER -> EntryType.User.value
                    ConversationShareSourceKind.USER_DEMAND -> EntryType.UserDemand.value
                },
                ownerUserId = owner
            )
        }
    /**
     * The title depends only on whether the source's entry type is UserDemand; a null source falls
     * through to the second title.
     */
    private val _state = MutableStateFlow(
        ConversationShareUiState(
            title = if (source?.entryType == EntryType.UserDemand.value) "将任务分享至" else "将名片分享至"
        )
    )
    override val state: StateFlow<ConversationShareUiState> = _state.asStateFlow()
    /**
     * Always false, matching copyLink() below, which does nothing.
     */
    override val showCopyLink: Boolean
        get() = false

    /**
     * BUFFERED lets the sends below usually complete without waiting for a collector, and
     * receiveAsFlow hands each event to one collector exactly once.
     */
    private val eventsChannel = Channel<ConversationShareEvent>(Channel.BUFFERED)
    override val events: Flow<ConversationShareEvent> = eventsChannel.receiveAsFlow()
    /**
     * Only ever set to false in this class, so once the panel is dismissed or cleared it stays
     * inactive.
     */
    private var panelActive = true
    /**
     * Compared by identity in the result handling, so a result from an attempt that has since been
     * replaced or released is ignored.
     */
    private var activeAttempt: ConversationShareAttemptHandle? = null
    /**
     * Held so a second send() while the eligibility check or submission is running returns early.
     */
    private var publishCheckJob: Job? = null

    init {
        source?.let { shareSource ->
            if (pageInstanceTracker.isUserEntry && !pageInstanceTracker.isExpanded) {
                pageInstanceTracker.isExpanded = true
                StatisticManager.onSharePageEnter(shareSource.entryType)
            }
        }
        // Loads the targets only once, from the first emission of the home items; a null snapshot
        // leaves the target list empty.
        viewModelScope.launch {
            if (source == null || weChatContent == null) return@launch
            val snapshot = captureConversationShareTargetSnapshot(panelOwnerId) {
                repository.observeHomeItems().first()
            } ?: return@launch
            // Ownership is rechecked after the suspension, because the panel may have been
            // dismissed or the account switched while the snapshot was loading.
            if (isPanelOwned()) {
                _state.update { it.copy(targets = snapshot.targets) }
            }
        }
        viewModelScope.launch {
            // Collects for the ViewModel's lifetime; a profile belonging to any other user yields
            // an empty avatar URL rather than a stale one.
            socialRepository.currentUserProfile.collect { user ->
                if (isPanelOwned()) {
                    val ownerUser = user?.takeIf { it.userID == panelOwnerId }
                    _state.update { it.copy(publishGuideAvatarUrl = ownerUser?.avatarUrl.orEmpty()) }
                }
            }
        }
    }

    /**
     * All three conditions must hold: the panel has not been dismissed, an owner id was captured,
     * and the logged-in user is still that owner.
     */
    private fun isPanelOwned(): Boolean = panelActive &&
        panelOwnerId.isNotBlank() &&
        UserManager.getUserId() == panelOwnerId

    /**
     * Resets the state to a fresh ConversationShareUiState that keeps only the title, and cancels
     * the check job and the in-flight attempt, so a pending result finds the panel unowned and is
     * dropped.
     */
    override fun clearForDismiss() {
        panelActive = false
        publishCheckJob?.cancel()
        publishCheckJob = null
        activeAttempt?.release()
        activeAttempt = null
        _state.update { current ->
            ConversationShareUiState(
                title = current.title
            )
        }
    }

    /**
     * Does the same teardown as clearForDismiss(), and also reports the page exit at most once,
     * and only if the enter was recorded.
     */
    public override fun onCleared() {
        panelActive = false
        publishCheckJob?.cancel()
        publishCheckJob = null
        source?.let { shareSource ->
            if (pageInstanceTracker.isExpanded && !pageInstanceTracker.isSelected) {
                pageInstanceTracker.isSelected = true
                StatisticManager.onSharePageExit(shareSource.entryType)
            }
        }
        activeAttempt?.release()
        activeAttempt = null
        super.onCleared()
    }

    override fun copyLink() = Unit

    override fun dismissPublishGuide() {
        // Ignored once the panel is no longer owned, so a late tap cannot reopen the guide state.
        if (isPanelOwned()) _state.update { reducePublishGuideDismissed(it) }
    }

    override fun prepareGoPublish() {
        if (isPanelOwned()) _state.update { reduceLeavingForPublish(it) }
    }

    override fun select(sessionId: String) {
        // Unlike the publish-guide actions, selection and note edits update state without an
        // ownership check.
        _state.update { reduceSessionSelected(it, sessionId) }
    }

    override fun updateNote(value: String) {
        _state.update { reduceNoteChanged(it, value) }
    }

    /**
     * Sending requires an owned, unlocked panel, no running check, a non-null source and a
     * selected session that is present in the loaded targets; if any of these fails the call does
     * nothing.
     */
    override fun send() {
        val current = _state.value
        if (!isPanelOwned() || current.isInteractionLocked) return
        if (publishCheckJob?.isActive == true) return
        val activeSource = source ?: return
        val target = current.targets.firstOrNull { it.sessionId == current.selectedSessionId } ?: return
        // UNDISPATCHED runs the eligibility check at once on the caller's thread up to its first
        // suspension point, instead of waiting for a dispatch.
        publishCheckJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // The state is passed as read and write lambdas, so the helper always sees and
            // replaces the latest value rather than the snapshot taken above.
            evaluateConversationSharePublishEligibility(
                target = target,
                panelOwnerId = panelOwnerId,
                currentState = { _state.value },
                updateState = { _state.value = it },
                evaluatePublishAdmission = socialRepository::evaluatePublishChatAdmission,
                isPanelOwned = ::isPanelOwned,
                onPublished = {
                    val guarded = reduceSubmitStarted(_state.value)
                    if (guarded.sending && guarded != _state.value) {
                        // The lock is applied only when reduceSubmitStarted actually
                        // changed the state and set sending, so a second onPublished or a cleared
                        // selection cannot submit twice.
                        _state.value = guarded
                        // Any earlier attempt is released before a new one is submitted, so only
                        // one handle is held at a time.
                        activeAttempt?.release()
                        // The note comes from `current`, the state read when send() was called, so
                        // edits made during the eligibility check are not included.
                        val attempt = ingressCoordinator.submit(
                            request = ShareConversationRequest(
                                targets = listOf(target.serviceTarget),
                                entryType = activeSource.entryType,
                                entryIds = listOf(activeSource.entryId),
                                note = current.note
                            ),
                            localTarget = ConversationShareLocalTarget(
                                ownerUserId = panelOwnerId,
                                sessionId = target.sessionId,
                                target = target.serviceTarget
                            )
                        )
                        activeAttempt = attempt
                        try {
                            // Waits up to 30 seconds for the attempt to report a result; null on timeout.
                            val result = withTimeoutOrNull(30_000L) {
                                // Skips the initial null values and resumes on the first reported
                                // result.
                                attempt.result.first { it != null }
                            }
                            // Once the panel is unowned, the handler leaves without unlocking or
                            // emitting events, and the finally block still releases the attempt.
                            if (!isPanelOwned()) return@evaluateConversationSharePublishEligibility
                            when {
                                // On timeout, the lock is lifted only if this attempt is still the
                                // active one.
                                result == null -> {
                                    if (activeAttempt === attempt) {
                                        _state.update { reduceSubmitFinished(it) }
                                        eventsChannel.send(ConversationShareEvent.ShareEventNone)
                                    }
                                }
                                // A result from a replaced attempt, or one whose attemptId differs
                                // from this handle's, is dropped without touching state.
                                activeAttempt !== attempt || result.attemptId != attempt.attemptId -> Unit
                                // On success the lock stays set and the dismiss event closes the
                                // panel.
                                result.result.isSuccess ->
                                    eventsChannel.send(ConversationShareEvent.ShareEventDismissed)
                                else -> {
                                    _state.update { reduceSubmitFinished(it) }
                                    eventsChannel.send(ConversationShareEvent.ShareEventNone)
                                }
                            }
                        } finally {
                            // Runs even when the job is cancelled by dismissal; the field is
                            // cleared only if no newer attempt has taken its place.
                            attempt.release()
                            if (activeAttempt === attempt) activeAttempt = null
                        }
                    }
                },
                onOpenPublish = {
                    eventsChannel.send(ConversationShareEvent.ShareEventWeChatOpened)
                }
            )
        }
    }

    override fun shareToWeChat(channel: WeChatShareChannel) {
        // Shares the same ownership and lock guards as send(), and returns when no WeChat content
        // exists.
        if (!isPanelOwned() || _state.value.isInteractionLocked) return
        val content = weChatContent ?: return
        viewModelScope.launch {
            // The lambda builds the final content or returns null to abort, and the coordinator's
            // decision is then mapped to an event.
            val decision = weChatShareCoordinator.prepareAndLaunch(
                entryType = content.entryType,
                channel = channel
            ) {
                // Every lookup is keyed by the owner user id, and `first()` takes the current
                // value of each flow.
                val actor = content.ownerUserId
                val profile = socialRepository.getUserProfileFlow(actor).first()
                val agent = socialRepository.getAgentConfigByUserIdFlow(actor).first()
                val skillCard = socialRepository.getSkillCardFlowById(actor).first()
                // For a User entry the demand is refreshed from the repository's Result call, for
                // a UserDemand entry it is read from the local flow, and any other type has no
                // demand.
                val localDemand = when (content.entryType) {
                    EntryType.User.value -> {
                        val demandResult = socialRepository.getUserDemand(actor)
                        val viewerId = UserManager.getUserId().orEmpty()
                        val demandRefresh = demandResult.fold(
                            onSuccess = { resp ->
                                val viewer = if (viewerId == actor) {
                                    ViewerContext.SelfProfile(viewerId)
                                } else {
                                    ViewerContext.GuestProfile(actor)
                                }
                                val userDemand = resp.userDemand
                                WeChatDemandRefreshed(
                                    resolveState(
                                        actor,
                                        userDemand.takeIf { it.isTaskRunning() },
                                        UserDemandLoadState.SUCCESS,
                                        viewer
                                    ).toUserDemand()
                                )
                            },
                            onFailure = { WeChatDemandRefreshFailed }
                        )
                        when (demandRefresh) {
                            WeChatDemandRefreshFailed -> {
                                // The error is labelled by the exception's simple class name, or
                                // "Unknown" when the Result holds no exception.
                                val errorType = demandResult.exceptionOrNull()?.javaClass?.simpleName ?: "Unknown"
                                TaraLogger.log(
                                    "TaraWeChatThumb",
                                    "stage=demand_refresh entryType=${content.entryType} result=failed errorType=$errorType",
                                    null,
                                    Log.WARN,
                                    false,
                                    20
                                )
                                // A failed demand refresh aborts the share and shows the publish
                                // guide; returning null tells prepareAndLaunch there is no content.
                                eventsChannel.send(ConversationShareEvent.ShareEventPublishGuide)
                                return@prepareAndLaunch null
                            }
                            is WeChatDemandRefreshed -> demandRefresh.userDemand
                        }
                    }
                    EntryType.UserDemand.value -> socialRepository.getUserDemandFlow(actor).first()
                    else -> null
                }
                // Logs diagnostics only; demandMatches is true when the demand's snapshotId equals
                // the route's sourceId.
                TaraLogger.log("TaraWeChatThumb",
                    "stage=room entryType=${content.entryType} " +
                        "hasProfile=${profile != null} hasUserAvatar=${!profile?.avatarUrl.isNullOrBlank()} " +
                        "hasAgent=${agent != null} hasTaraAvatar=${!agent?.avatarUrl.isNullOrBlank()} " +
                        "hasSkillCard=${skillCard != null} hasDemand=${localDemand != null} " +
                        "demandMatches=${localDemand?.snapshotId == route.sourceId}",
                    null,
                    Log.INFO,
                    false,
                    20
                )
                // Only the Timeline channel gets a timeline preparation; every other channel goes
                // straight to the thumbnail spec.
                val timelinePreparation = if (channel == WeChatShareChannel.Timeline) {
                    prepareWeChatTimelineShare(
                        scene = content.entryType,
                        sourceId = route.sourceId,
                        ownerUserId = actor,
                        user = profile,
                        agent = agent,
                        skill = skillCard,
                        requirement = localDemand,
                        moments = ArrayList(socialRepository.getMomentsForContext(actor).first().map { it.toMoment() })
                    )
                } else {
                    null
                }
                // A Timeline share whose preparation fails is aborted by returning null.
                if (channel == WeChatShareChannel.Timeline && timelinePreparation == null) return@prepareAndLaunch null
                // Timeline thumbnails use the skill card and demand chosen by the preparation
                // step, while other channels use the raw lookups.
                val finalSkillCard = if (channel == WeChatShareChannel.Timeline) {
                    timelinePreparation?.thumbnailSkillCard
                } else {
                    skillCard
                }
                val finalDemand = if (channel == WeChatShareChannel.Timeline) {
                    timelinePreparation?.thumbnailDemand
                } else {
                    localDemand
                }
                // The spec can be null, and the log below then records "none".
                val spec = buildWeChatShareThumbnailSpec(
                    entryType = content.entryType,
                    sourceId = route.sourceId,
                    profile = profile,
                    agent = agent,
                    skillCard = finalSkillCard,
                    userDemand = finalDemand
                )
                TaraLogger.log("TaraWeChatThumb",
                    "stage=spec result=${spec?.javaClass?.simpleName ?: "none"} " +
                        "hasTimelineSpec=${timelinePreparation?.shareSpec != null}",
                    null,
                    Log.INFO,
                    false,
                    20
                )
                // The entry type and owner are kept, and only the thumbnail and timeline specs are
                // added.
                content.copy(
                    thumbnailSpec = spec,
                    timelineShareSpec = timelinePreparation?.shareSpec
                )
            }
            // A decision that maps to null sends no event.
            mapWeChatDecision(decision)?.let { eventsChannel.send(it) }
        }
    }
}

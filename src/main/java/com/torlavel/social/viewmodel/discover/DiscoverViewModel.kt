/*
 * Backs the Discover pager of recommended users: it loads recommendations from the network, merges
 * each user's stored relationship data into the feed, and falls back to the local cache when the
 * request fails. The list lives in `_userFeedsState`, tagged with the account that owns it.
 * `repository.getUserId()` is checked again after each suspension, so a result that arrives after
 * an account switch is dropped. Per-user flows for moments, demands and shared profile state are
 * cached in concurrent maps and reset or pruned whenever a new list is published. Auto-connect
 * runs go through `DiscoverAutoConnectCoordinator`, whose state is copied into
 * `_autoConnectSessionState` and a global chrome store. Feed refreshes wait while a run is active
 * or its terminal suggestion is still shown, and are flushed once it clears.
 */
package com.torlavel.social.viewmodel.discover

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.profile.ConversationVisibility
import app.profile.ViewerContext
import app.social.model.RouteChange
import com.android.basiclib.utils.getAppDataStore
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.android.basiclib.utils.saveValue
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.R
import com.torlavel.social.autoconnect.AutoConnectAction
import com.torlavel.social.autoconnect.AutoConnectChromeStore
import com.torlavel.social.autoconnect.AutoConnectGlobalChromeState
import com.torlavel.social.autoconnect.AutoConnectImageCloseEvent
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectLogger.lastSixChars
import com.torlavel.social.autoconnect.AutoConnectOpenChatEvent
import com.torlavel.social.autoconnect.AutoConnectRepository
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectSkillCloseEvent
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvent
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.AutoConnectSkillPickGate
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import com.torlavel.social.autoconnect.AutoConnectTerminalKind
import com.torlavel.social.autoconnect.DiscoverAutoConnectChatAcceptRouteArgs
import com.torlavel.social.autoconnect.DiscoverAutoConnectCoordinator
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectStartResult
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.autoconnect.createCloseEvent
import com.torlavel.social.data.PublishChatAdmissionEffect
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.ProfileAddTaraUseCase
import com.torlavel.social.data.conversation.ProfileRequestUpdateResult
import com.torlavel.social.data.conversation.ProfileRequestUpdateUseCase
import com.torlavel.social.data.conversation.RelationshipRoomProjection
import com.torlavel.social.data.discover.DiscoverRecommendationCacheCommitResult
import com.torlavel.social.data.discover.DiscoverRecommendationCacheLoadResult
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.manager.PagingManager
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.manager.PagingState
import com.torlavel.social.model.AgentType
import com.torlavel.social.model.RecommendScene
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.UserInteractionType
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.presentation.UserDemandLoadState
import com.torlavel.social.performance.PageReadinessHelper
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.components.ContextualToastManager
import com.torlavel.social.ui.mainTabRoutes
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.resolveConversationRoute
import com.torlavel.social.ui.screens.discover.DiscoverGuideStep
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.getHasUsedRequestUpdateFlow
import com.torlavel.social.utils.matchesAnyRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.utils.saveHasUsedRequestUpdate
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.profile.TaraDemandUserCase
import merge.StateMerger
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import lorvanor.ProfilePresentation
import app.social.model.Moment
import app.social.model.RecommendUser
import app.social.model.UserDemand
import kotlinx.coroutines.SupervisorJob

/**
 * `savedStateHandle` defaults to an empty handle and is only passed to
 * `PageReadinessHelper.awaitInitialRequest` in `loadFeedsImmediately`. `context` is kept for the
 * whole ViewModel lifetime and is used for toasts, string resources and data stores.
 */
class DiscoverViewModel internal constructor(
	internal val repository: SocialRepository,
	private val conversationRepository: ConversationRepository,
	internal val context: Context,
	private val appEventBus: AppEventBus,
	private val userCase: TaraDemandUserCase,
	private val profileAddTaraUseCase: ProfileAddTaraUseCase,
	private val profileRequestUpdateUseCase: ProfileRequestUpdateUseCase,
	private val autoConnectGateway: AutoConnectRepository,
	private val savedStateHandle: SavedStateHandle = SavedStateHandle()
) : ViewModel() {

	/**
	 * Main list state. `ownerUserId` ties the feeds to the signed-in account, and every writer
	 * goes through `update {}` so that concurrent merges of flags such as `hasAdded` are not lost.
	 */
	internal val _userFeedsState = MutableStateFlow(UserFeedsState())

	val userFeedsState: StateFlow<UserFeedsState> = _userFeedsState.asStateFlow()

	/**
	 * Starts at 1500 before any response arrives. `startCountdownTimer` replaces it from each
	 * published response, and `checkOutOfRefreshTime` can force it to finished with zero seconds
	 * left.
	 */
	internal val _countdownState = MutableStateFlow(CountdownState(1500L))

	val countdownState: StateFlow<CountdownState> = _countdownState.asStateFlow()

	/**
	 * Set to true only by `markNeedsRefreshAfterAutoConnect` once a deferred refresh may run. It
	 * is set back to false by `onRefreshHandled`, so the UI sees one pending refresh at a time.
	 */
	internal val _needsRefresh = MutableStateFlow(false)

	val needsRefresh: StateFlow<Boolean> = _needsRefresh.asStateFlow()

	/**
	 * Holds the single running countdown. `startCountdownTimer` cancels it before launching the
	 * next one, so two timers never write `_countdownState` at once.
	 */
	private var countdownJob: Job? = null

	/**
	 * Holds the latest foreground load. It is cancelled before each new load so that an older
	 * response cannot finish later and overwrite newer feeds.
	 */
	private var foregroundFeedJob: Job? = null

	/**
	 * Holds the background refresh started when leaving the tab while showing cached content.
	 * While it is non-null, `onDiscoverMainTabExit` starts no second refresh. Entering the tab and
	 * any foreground load cancel it and set it back to null.
	 */
	private var exitRefreshJob: Job? = null

	/**
	 * Deadline in epoch seconds, compared with `currentTimeMillis / 1000`. Values of zero or less
	 * mean there is no deadline. `checkOutOfRefreshTime` sets it to -1 after the deadline passes,
	 * so the expiry is reported only once.
	 */
	internal var nextRefreshTime = 0L

	/**
	 * Filled asynchronously by `loadCachedUserId`. Until that read completes it stays null, and
	 * `getInitialIndex` then returns 0.
	 */
	private var lastViewedUserId: String? = null

	private val discoverUserCardStatisticTracker = ExploreReportHolder(ExplorePageStatisticsReporter)

	/**
	 * One toast manager per target user id, created on demand. `clearCustomToast` cancels their
	 * dismiss jobs and drops them all whenever a new list is published and in `onCleared`.
	 */
	private val toastManagers = ConcurrentHashMap<String, ContextualToastManager>()

	/**
	 * No replay, so a trigger emitted while nothing is collecting is not kept. `onUrgeUpdate`
	 * emits the target user id here only for a first-time request.
	 */
	private val _animationTrigger = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 1)

	val animationTrigger: SharedFlow<String> = _animationTrigger.asSharedFlow()

	/**
	 * Mirror of the coordinator state. It is written in `onStateChanged` and right after each
	 * direct coordinator call, so the methods that read it see the latest session.
	 */
	private val _autoConnectSessionState = MutableStateFlow(DiscoverAutoConnectSessionState())

	internal val autoConnectSessionState: StateFlow<DiscoverAutoConnectSessionState> = _autoConnectSessionState.asStateFlow()

	/**
	 * With 64 extra slots and DROP_OLDEST, `emit` from `handleAutoConnectStepResult` never
	 * suspends. If consumers fall behind, the oldest outcomes are lost first. Consumers skip
	 * repeats through `markAutoConnectUiStepResultConsumed`.
	 */
	private val _autoConnectStepResults = MutableSharedFlow<AutoConnectStepOutcome>(
		replay = 0,
		extraBufferCapacity = 64,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)

	val autoConnectStepResults: SharedFlow<AutoConnectStepOutcome> = _autoConnectStepResults.asSharedFlow()

	/**
	 * Emits the target user id whenever an auto-connect start is refused as already explored.
	 * DROP_OLDEST with 8 slots lets `tryEmit` always succeed.
	 */
	private val _autoConnectAlreadyExploredPrompts = MutableSharedFlow<String>(
		replay = 0,
		extraBufferCapacity = 8,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)

	val autoConnectAlreadyExploredPrompts: SharedFlow<String> = _autoConnectAlreadyExploredPrompts.asSharedFlow()

    /**
     * Every coordinator state change is copied into the mirror before the chrome store is touched,
     * so readers of `autoConnectSessionState` are never behind the chip. Afterwards a failure
     * toast is shown at most once per run, and a deferred feed refresh is flushed when the session
     * is no longer active. `onStreamConnected` marks the target explored in a coroutine on
     * `viewModelScope`; a null target is ignored.
     */
    private val autoConnectCoordinator: DiscoverAutoConnectCoordinator =
        DiscoverAutoConnectCoordinator(
            gateway = autoConnectGateway,
            onStateChanged = { state ->
                _autoConnectSessionState.value = state
                // 全局芯片同步：
                // - active=true：清除快照并写入 chromeState。
                // - active=false：若快照属于本 session，保持可见并标记为非活动；否则重置 chromeState 并清除已完成技能集合。
                if (state.isActive) {
                    // Drops any earlier snapshot before the active chrome is written, so the
                    // inactive branch can only keep a snapshot that `matches` this session's
                    // target and run.
                    AutoConnectChromeStore.clearSnapshot()
                    AutoConnectChromeStore.setSynchronously(
                        AutoConnectGlobalChromeState(
                            visible = true,
                            blockInteraction = true,
                            targetUserId = state.targetUserId,
                            runId = state.controllerState.runId,
                            recBatchId = state.recBatchId,
                            stepSeq = state.controllerState.lastStepSeq
                        )
                    )
                } else {
                    val current = AutoConnectChromeStore.getSnapshot()
                    if (current != null && current.matches(state.targetUserId, state.controllerState.runId)) {
                        AutoConnectChromeStore.setSynchronously(
                            current.copy(visible = true, blockInteraction = false)
                        )
                    } else {
                        AutoConnectChromeStore.setSynchronously(AutoConnectGlobalChromeState())
                        // 清除已完成技能集合
                        AutoConnectChromeStore.clearCompletedSkillIds()
                    }
                }
                showAutoConnectFailedToastIfNeeded(state)
                if (!state.isActive) {
                    // `flushPendingFeedRefreshAfterAutoConnect` also checks `terminalSuggestion`.
                    // If a suggestion is still shown after the run ends, the refresh stays
                    // deferred until it is dismissed or cleared.
                    flushPendingFeedRefreshAfterAutoConnect()
                }
            },
            onStepResult = { outcome ->
                handleAutoConnectStepResult(outcome)
            },
            onStreamConnected = { targetUserId, _ ->
                viewModelScope.launch { targetUserId?.let { this@DiscoverViewModel.markAutoConnectExploredAfterStreamConnected(it) } }
            }
        )

	/**
	 * At most one start job exists at a time. `startAutoConnect` cancels the old one and compares
	 * its own job with this field by identity to tell whether it has been replaced.
	 */
	private var autoConnectJob: Job? = null

	/**
	 * In-memory only and kept for the ViewModel's lifetime. `toUserFeedUiModel` consults it, so
	 * users explored here show `canAutoConnect = false` in every later response. `add` returning
	 * false makes repeated marks no-ops.
	 */
	private val localAutoConnectExploredTargetIds = mutableSetOf<String>()

	/**
	 * Cleared at every `startAutoConnect`, so step numbers consumed in a previous run do not block
	 * the same numbers in the new run.
	 */
	private val consumedAutoConnectUiStepSeqs = mutableSetOf<Int>()

	/**
	 * Becomes true once the first recommendation outcome is handled. That outcome can be a
	 * published response, an unavailable cache owner, or a failed request. The field is volatile
	 * so that a write from a coroutine is visible to readers on other threads.
	 */
	@Volatile
	internal var performanceInitialRecommendResolved = false

	/**
	 * -1 means no scroll is pending. `removeUserFeed` sets the page the pager should move to, and
	 * `PendingScrollConsumed` or `OnGuideDismissed` reset it.
	 */
	private val _pendingScrollPage = MutableStateFlow(-1)

	val pendingScrollPage: StateFlow<Int> = _pendingScrollPage.asStateFlow()

	private val _momentTextExpandedIds = MutableStateFlow<Set<String>>(emptySet())

	val momentTextExpandedIds: StateFlow<Set<String>> = _momentTextExpandedIds.asStateFlow()

	/**
	 * Created lazily by `observeMoments` and removed only by `removeUserFeed`. Publishing a new
	 * list leaves these entries in place.
	 */
	private val userMomentsStateFlows = ConcurrentHashMap<String, StateFlow<List<Moment>?>>()

	/**
	 * Holds moments only for responses that could not be persisted (`FreshMemoryOnly`).
	 * `publishRecommendResponse` prunes it to the recommended users, or empties it for any other
	 * source.
	 */
	internal val freshMemoryMomentFlows = ConcurrentHashMap<String, MutableStateFlow<List<Moment>?>>()

	/**
	 * Each entry carries its own child job. Removing an entry must cancel that job, or the sharing
	 * coroutine would keep running until the ViewModel is cleared.
	 */
	private val userSharedStateFlows = ConcurrentHashMap<String, StateWithSharingJob>()

	/**
	 * Each entry is started eagerly in `viewModelScope` and is never removed, so its upstream
	 * collection lasts as long as the ViewModel.
	 */
	private val userDemandPresentationsStateFlows = ConcurrentHashMap<String, StateFlow<ProfilePresentation>>()

	private val userDemandsStateFlows = ConcurrentHashMap<String, StateFlow<UserDemand?>>()

	/**
	 * Per-user fetch status: PENDING, LOADING, SUCCESS or FAILED. `loadUserDemand` skips SUCCESS
	 * and LOADING, so resetting to PENDING on each publish is what makes demands load again.
	 */
	private val userDemandLoadStateFlows = ConcurrentHashMap<String, MutableStateFlow<UserDemandLoadState>>()

	private val routeEvent: SharedFlow<RouteChange> = MutableSharedFlow()

	/**
	 * Current pager page. It is used to centre demand preloading and to shift the scroll target
	 * when a feed before it is removed.
	 */
	internal var curPageIndex = 0

	/**
	 * While true, the next entry click shows the guide confirmation and stores the start request
	 * instead of starting a run.
	 */
	internal var shouldShowAutoConnectGuideConfirm = false

	/**
	 * Armed before every guide-finish request and disarmed only by its success callback. A failed
	 * or cancelled request is therefore retried on the next entry or unavailable click.
	 */
	internal var shouldRetryAutoConnectGuideFinish = false

	/**
	 * Single-flight guard. A second finish request is neither sent nor retried while one is
	 * running.
	 */
	internal var autoConnectGuideFinishRequestInFlight = false

	/**
	 * Start parameters held while the guide confirmation is shown. Confirming uses them once;
	 * dismissing drops them.
	 */
	internal var pendingAutoConnectStartRequest: PendingAutoConnectStartRequest? = null

	/**
	 * Run id of the last failure toast. A run that reports its error through several state updates
	 * still shows only one toast.
	 */
	private var lastAutoConnectFailedToastRunId: String? = null

	/**
	 * Set by `loadFeeds` when a refresh arrives during an auto-connect surface. It is turned into
	 * `_needsRefresh` once the surface is gone.
	 */
	private var pendingFeedRefreshAfterAutoConnect = false

	/**
	 * Accepts the add-friend terminal of the active auto-connect session when it targets
	 * [targetUserId]; returns whether the accept succeeded.
	 */
	private suspend fun acceptAutoConnectAddFriendIfMatched(targetUserId: String): Boolean {
		val session = _autoConnectSessionState.value
		if (session.targetUserId != targetUserId) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectAddFriend skipped reason=target_mismatch target=${AutoConnectLogger.lastSixChars(
					targetUserId
				)} session=${AutoConnectLogger.lastSixChars(session.targetUserId)}"
			)
			return false
		}
		val terminal = session.controllerState.terminal
		if (terminal == null) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectAddFriend skipped reason=terminal_null target=${AutoConnectLogger.lastSixChars(
					targetUserId
				)} active=${session.isActive} lastStep=${session.controllerState.lastStepSeq}"
			)
			return false
		}
		if (terminal.kind != AutoConnectTerminalKind.AddFriend) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectAddFriend skipped reason=terminal_kind target=${AutoConnectLogger.lastSixChars(
					targetUserId
				)} kind=${terminal.kind}"
			)
			return false
		}
		// The session target decides the match. A differing target inside the terminal payload is
		// only logged and does not block the accept.
		if (terminal.targetUserId != null && terminal.targetUserId != targetUserId) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectAddFriend payload target differs from session target=${AutoConnectLogger.lastSixChars(
					targetUserId
				)} terminal=${AutoConnectLogger.lastSixChars(terminal.targetUserId)}"
			)
		}
		// Pacing events for this target and run are released before accepting, so skill-pick
		// gating does not outlive the terminal.
		clearAutoConnectTerminalPacing(session)
		val result = autoConnectCoordinator.acceptActive(null)
			.onSuccess {
				AutoConnectLogger.logInfo(
					"acceptAddFriend",
					"target=${AutoConnectLogger.lastSixChars(targetUserId)} kind=${terminal.kind}"
				)
			}
			.onFailure { throwable ->
				AutoConnectLogger.logError(
					"acceptAddFriendFailed",
					"target=${AutoConnectLogger.lastSixChars(targetUserId)} ${AutoConnectLogger.describeError(
						throwable
					)}"
				)
			}
		// Copied right after the accept so the mirror shows the post-accept state. The feed
		// refresh is then flushed, because the accept may have ended the deferring surface.
		_autoConnectSessionState.value = autoConnectCoordinator.state
		flushPendingFeedRefreshAfterAutoConnect()
		return result.isSuccess
	}

	/**
	 * Accepts the like terminal of the active auto-connect session when it matches
	 * [targetUserId] and the moment [momentId].
	 */
	internal suspend fun acceptAutoConnectLikeIfMatched(targetUserId: String?, momentId: String) {
		// A blank target is treated like a missing one, and the method returns without touching
		// the session.
		val targetNorm = targetUserId?.takeIf { it.isNotBlank() }
		if (targetNorm == null) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectLike skipped reason=target_null moment=${AutoConnectLogger.lastSixChars(momentId)}"
			)
			return
		}
		val session = _autoConnectSessionState.value
		if (session.targetUserId != targetNorm) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectLike skipped reason=target_mismatch target=${AutoConnectLogger.lastSixChars(
					targetNorm
				)} session=${AutoConnectLogger.lastSixChars(session.targetUserId)} moment=${AutoConnectLogger.lastSixChars(
					momentId
				)}"
			)
			return
		}
		val terminal = session.controllerState.terminal
		if (terminal == null) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectLike skipped reason=terminal_null target=${AutoConnectLogger.lastSixChars(
					targetNorm
				)} moment=${AutoConnectLogger.lastSixChars(momentId)}"
			)
			return
		}
		if (terminal.kind != AutoConnectTerminalKind.Like) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectLike skipped reason=terminal_kind target=${AutoConnectLogger.lastSixChars(
					targetNorm
				)} moment=${AutoConnectLogger.lastSixChars(momentId)} kind=${terminal.kind}"
			)
			return
		}
		// All three checks must hold: the entry must be a Moment, it must be this `momentId`, and
		// the interaction must be Like. For example, a Like terminal for another moment of the
		// same user is skipped.
		if (terminal.entryType != EntryType.Moment.value) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectLike skipped reason=entry_type target=${AutoConnectLogger.lastSixChars(
					targetNorm
				)} moment=${AutoConnectLogger.lastSixChars(momentId)} entryType=${terminal.entryType}"
			)
			return
		}
		if (terminal.entryId != momentId) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectLike skipped reason=entry_id target=${AutoConnectLogger.lastSixChars(targetNorm)} moment=${AutoConnectLogger.lastSixChars(
					momentId
				)} terminal=${AutoConnectLogger.lastSixChars(terminal.entryId)}"
			)
			return
		}
		if (terminal.interactionType != UserInteractionType.Like.value) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectLike skipped reason=interaction_type target=${AutoConnectLogger.lastSixChars(
					targetNorm
				)} moment=${AutoConnectLogger.lastSixChars(momentId)} interactionType=${terminal.interactionType}"
			)
			return
		}
		clearAutoConnectTerminalPacing(session)
		autoConnectCoordinator.acceptActive(null)
			.onSuccess {
				AutoConnectLogger.logInfo(
					"acceptLike",
					"target=${AutoConnectLogger.lastSixChars(targetNorm)} moment=${AutoConnectLogger.lastSixChars(
						momentId
					)} kind=${terminal.kind}"
				)
			}
			.onFailure { throwable ->
				AutoConnectLogger.logError(
					"acceptLikeFailed",
					"moment=${AutoConnectLogger.lastSixChars(momentId)} ${AutoConnectLogger.describeError(
						throwable
					)}"
				)
			}
		_autoConnectSessionState.value = autoConnectCoordinator.state
		flushPendingFeedRefreshAfterAutoConnect()
	}

    /**
     * Order matters here. The response is saved for the requesting owner first, then the owner is
     * checked again, because the save suspends and the account may have changed. The commit result
     * picks the content source. `OwnerUnavailable` only ends loading and marks the first request
     * resolved, without publishing anything.
     */
    private suspend fun applyNetworkRecommendResponse(
        resp: RecommendUserResp,
        requestOwnerUserId: String,
    ) {
        val commitResult = repository.saveRecommendedUserData(resp, requestOwnerUserId)
        // The signed-in user may have changed while the response was being saved.
        if (repository.getUserId() != requestOwnerUserId) {
            return
        }
        if (commitResult == DiscoverRecommendationCacheCommitResult.OwnerUnavailable) {
            performanceInitialRecommendResolved = true
            _userFeedsState.update { state -> state.copy(isLoading = false) }
            return
        }
        for (recommendUser in resp.users) {
            val loggedUserId = AutoConnectLogger.lastSixChars(recommendUser.userProfile.userID)
            val relationStage = recommendUser.relationshipContainer?.relationStage
            val containerAdded = recommendUser.relationshipContainer?.addedAddressBook
            val topAdded = recommendUser.addedAddressBook
            AutoConnectLogger.logDebug(
                "recommendRelation userId=$loggedUserId relationStage=$relationStage" +
                    " containerAdded=$containerAdded topAdded=$topAdded"
            )
        }
        // A persisted save is shown as `FreshRoom`. A failed save is still shown from memory as
        // `FreshMemoryOnly`, which later keeps the moments in `freshMemoryMomentFlows`.
        val source = when (commitResult) {
            DiscoverRecommendationCacheCommitResult.Persisted -> DiscoverContentSource.FreshRoom
            is DiscoverRecommendationCacheCommitResult.PersistFailed -> DiscoverContentSource.FreshMemoryOnly
            DiscoverRecommendationCacheCommitResult.OwnerUnavailable -> return
        }
        // Merge the stored relationship into each feed; a failed lookup keeps the feed's own values.
        val preparedFeeds = resp.users.map { recommendUser ->
            val feed = recommendUser.toUserFeedUiModel()
            // Lookup failures only cost the stored overlay. `CancellationException` is rethrown so
            // a cancelled load still stops here instead of continuing with null projections.
            val projection: RelationshipRoomProjection? = try {
                conversationRepository.getRelationshipProjection(
                    requestOwnerUserId,
                    recommendUser.userProfile.userID,
                )
            } catch (e: Exception) {
                if (e is CancellationException) {
                    throw e
                }
                null
            }
            // `hasAdded` can only become true. `addedAddressBook` prefers the stored value. A
            // stage number matching no `RelationStage` keeps the feed's own stage. For example, a
            // projection with `addedAddressBook=false` over a feed with `true` gives
            // `addedAddressBook=false` while `hasAdded` stays true.
            val hasAdded = feed.hasAdded || projection?.addedAddressBook == true
            val addedAddressBook = projection?.addedAddressBook ?: feed.addedAddressBook
            val projectedStage = projection?.relationStage?.let { stageValue ->
                RelationStage.values().firstOrNull { it.value == stageValue }
            }
            feed.copy(
                hasAdded = hasAdded,
                relationStage = projectedStage ?: feed.relationStage,
                addedAddressBook = addedAddressBook,
            )
        }
        // The projection lookups suspended, so the owner is checked once more. The `ensureActive`
        // call then stops a cancelled load before it writes any shared paging state.
        if (repository.getUserId() != requestOwnerUserId) {
            return
        }
        coroutineContext.ensureActive()
        for (recommendUser in resp.users) {
            // Each user's paging state for the DISCOVERY scene is seeded from the response's
            // moment cursor and has-more flag. `loadMoreMomentsForUser` continues from there.
            repository.momentPagingManager.updateSuccessState(
                recommendUser.userProfile.userID,
                PagingScene.DISCOVERY.value,
                recommendUser.momentCursor,
                recommendUser.momentHasMore,
                true,
            )
        }
        performanceInitialRecommendResolved = true
        publishRecommendResponse(resp, source, requestOwnerUserId, preparedFeeds)
    }

    /**
     * Resets every known user to PENDING so the next `loadUserDemand` fetches again for the new
     * list. A request still running will later overwrite PENDING with SUCCESS or FAILED.
     */
    private fun cleanUserDemandStatus() {
        userDemandLoadStateFlows.values.forEach { loadStateFlow ->
            loadStateFlow.value = UserDemandLoadState.PENDING
        }
    }

    /**
     * Does nothing when the session has no target. Otherwise it closes the skill events keyed by
     * target and run.
     */
    private fun clearAutoConnectTerminalPacing(session: DiscoverAutoConnectSessionState) {
        session.targetUserId?.let { targetUserId ->
            AutoConnectSkillPickEvents.closeSkillEvents(
                userId = targetUserId,
                runId = session.controllerState.runId,
            )
        }
    }

    /**
     * Pending dismiss jobs are cancelled and messages are emptied before the managers are dropped.
     * A screen still holding an old manager therefore shows nothing, and `getToastManagerForUser`
     * creates fresh ones afterwards.
     */
    private fun clearCustomToast() {
        toastManagers.values.forEach { manager ->
            manager.dismissJobs.values.forEach { it.cancel() }
            manager.dismissJobs.clear()
            manager.mutableMessages.value = emptyList()
        }
        toastManagers.clear()
    }

    /**
     * The map is emptied before the jobs are cancelled, so no lookup in between can hand out an
     * entry whose job is already cancelled.
     */
    private fun clearUserSharedStateFlows() {
        val sharedStates = userSharedStateFlows.values.toList()
        userSharedStateFlows.clear()
        sharedStates.forEach { it.sharingJob.cancel() }
    }

    private fun hasAutoConnectExploredLocally(targetUserId: String): Boolean = targetUserId in localAutoConnectExploredTargetIds

    // --------------------- 自动配流程控制 -----------------------

    private suspend fun finishAutoConnectGuideOnEntryClick() {
        // The retry flag is armed before the request. It stays armed if the coroutine is cancelled
        // mid-request, and only the success callback disarms it. Both outcomes hide the
        // confirmation, and `finally` clears the in-flight guard on every exit path.
        if (autoConnectGuideFinishRequestInFlight) {
            return
        }
        autoConnectGuideFinishRequestInFlight = true
        shouldRetryAutoConnectGuideFinish = true
        try {
            repository.finishGuideAfterServerSuccess(
                type = NoviceGuideType.AutoConnect.value,
                onSuccess = {
                    shouldRetryAutoConnectGuideFinish = false
                    shouldShowAutoConnectGuideConfirm = false
                    _userFeedsState.update { it.copy(showAutoConnectGuideConfirm = false) }
                },
                onFailure = {
                    shouldRetryAutoConnectGuideFinish = true
                    shouldShowAutoConnectGuideConfirm = false
                    _userFeedsState.update { it.copy(showAutoConnectGuideConfirm = false) }
                },
            )
        } finally {
            autoConnectGuideFinishRequestInFlight = false
        }
    }

    /**
     * This does not load directly. It sets `_needsRefresh` once no session is active and no
     * terminal suggestion remains, and only if a refresh was actually deferred.
     */
    private fun flushPendingFeedRefreshAfterAutoConnect() {
        if (!shouldDeferFeedRefreshForAutoConnect() && pendingFeedRefreshAfterAutoConnect) {
            pendingFeedRefreshAfterAutoConnect = false
            markNeedsRefreshAfterAutoConnect()
        }
    }

    /**
     * Get-or-create without a lock. If two callers race, `putIfAbsent` keeps the first flow, and
     * both callers receive that same instance.
     */
    private fun getUserDemandLoadStateFlow(userId: String): MutableStateFlow<UserDemandLoadState> {
        userDemandLoadStateFlows[userId]?.let { return it }

        val created = MutableStateFlow<UserDemandLoadState>(UserDemandLoadState.PENDING)
        val existing = userDemandLoadStateFlows.putIfAbsent(userId, created)
        return existing ?: created
    }

    /**
     * Every outcome is emitted to `autoConnectStepResults` first. Only `Executed` outcomes then
     * drive side effects. A null session target in any branch returns from the whole method, not
     * only from that branch.
     */
    private suspend fun handleAutoConnectStepResult(result: AutoConnectStepOutcome) {
        _autoConnectStepResults.emit(result)

        when (result) {
            is AutoConnectStepOutcome.Executed -> {
                when (val action = result.action) {
                    is AutoConnectAction.LocateSkill -> {
                        val targetUserId = autoConnectCoordinator.state.targetUserId ?: return
                        val runId = autoConnectCoordinator.state.controllerState.runId

                        val holdsSkillClosePacing = AutoConnectSkillPickEvents.hasSkillClosePacing(targetUserId, runId)
                        // A null locate is published only when no skill-close pacing is held for
                        // this target and run, so a pending close is not disturbed.
                        if (!holdsSkillClosePacing) {
                            AutoConnectSkillPickEvents.publishSkillLocate(null)
                        }

                        AutoConnectSkillPickEvents.publishPickEvent(
                            AutoConnectSkillPickEvent(targetUserId, runId, action.skillId),
                        )

                        AutoConnectSkillPickEvents.installSkillPickGate(
                            AutoConnectSkillPickGate(targetUserId, runId, action.skillId),
                        )

                        AutoConnectSkillPickEvents.notifySkillPickUpdated()
                    }

                    AutoConnectAction.Retry -> {
                        val targetUserId = autoConnectCoordinator.state.targetUserId ?: return
                        val runId = autoConnectCoordinator.state.controllerState.runId
                        // While close pacing is held after the chat handoff, no close event is
                        // published for this run.
                        if (AutoConnectSkillPickEvents.hasSkillClosePacing(targetUserId, runId)) {
                            AutoConnectLogger.logDebug(
                                "autoConnectSkillClose ignored after chat handoff " +
                                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                                    "run=${AutoConnectLogger.lastSixChars(runId)}",
                            )
                            return
                        }
                        AutoConnectSkillPickEvents.publishCloseSkillEvent(
                            AutoConnectSkillCloseEvent(targetUserId, runId),
                        )
                    }

                    AutoConnectAction.Dismiss,
                    AutoConnectAction.Idle,
                    is AutoConnectAction.CloseDemandImage,
                    is AutoConnectAction.CloseMomentImage,
                    -> {
                        val targetUserId = autoConnectCoordinator.state.targetUserId ?: return
                        AutoConnectLogger.logDebug(
                            "viewModel close image action action=${action::class.java.simpleName} " +
                                "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                                "run=${AutoConnectLogger.lastSixChars(autoConnectCoordinator.state.controllerState.runId)} " +
                                "stepSeq=${result.stepSeq}",
                        )
                        // Dismiss, Idle and both image-close actions all become one close request,
                        // keyed by target, run and step number, for the image preview.
                        AutoConnectImagePreviewController.requestClose(
                            AutoConnectImageCloseEvent(
                                targetUserId = targetUserId,
                                runId = autoConnectCoordinator.state.controllerState.runId,
                                stepSeq = result.stepSeq,
                            ),
                            null,
                        )
                    }

                    is AutoConnectAction.OpenChat -> {
                        // The chat accept route and the pending image close are published
                        // together. The draft colour is read from the target's agent config first,
                        // which suspends until that flow emits.
                        val targetUserId = action.targetUserId
                        val runId = action.runId
                        val openChatEvent =
                            AutoConnectOpenChatEvent(
                                targetUserId,
                                runId,
                                action.draftText,
                                resolveAutoConnectDraftSkillColor(targetUserId),
                                action.replyTo,
                            )
                        AutoConnectSessionStore.publishChatAcceptRoute(
                            DiscoverAutoConnectChatAcceptRouteArgs(
                                runId = runId,
                                targetUserId = targetUserId,
                            ),
                        )
                        AutoConnectSessionStore.publishPendingImageClose(openChatEvent)
                    }

                    else -> Unit
                }
            }

            else -> Unit
        }
    }

    /**
     * The key appends the signed-in user id to a fixed prefix, so each account keeps its own last
     * viewed user. Only the first emission is read.
     */
    private fun loadCachedUserId() {
        viewModelScope.launch {
            val userId = repository.getUserId()
            val key = stringPreferencesKey("last_viewed_user_id$userId")
            lastViewedUserId = context.getTaraDataStore().mapDistinct(key, "").first()
        }
    }

    /**
     * 主动加载发现页 `userFeedsState` 主列表；请求失败时回退到本地缓存。
     */
    private fun loadFeedsImmediately() {
        // Any background exit refresh and the previous foreground load are cancelled first, so
        // only this load can publish.
        exitRefreshJob?.cancel()
        exitRefreshJob = null
        foregroundFeedJob?.cancel()
        foregroundFeedJob = viewModelScope.launch {
            val userId = repository.getUserId()
            // A first load, with no owner yet, also passes this check; the shared-state map is
            // empty then. The state reset below needs a known, different previous owner. In that
            // case the whole list is discarded instead of only being flagged as loading.
            if (_userFeedsState.value.ownerUserId != userId) {
                clearUserSharedStateFlows()
            }
            _userFeedsState.update { current ->
                if (current.ownerUserId != null && current.ownerUserId != userId) {
                    UserFeedsState(ownerUserId = userId, isLoading = true)
                } else {
                    current.copy(ownerUserId = userId, isLoading = true, errorMessage = null)
                }
            }
            val loadResult = PageReadinessHelper.awaitInitialRequest(
                savedStateHandle = savedStateHandle,
                allowedPages = setOf(PerformancePage.DISCOVER)
            ) {
                RecommendedUsersLoader(this@DiscoverViewModel)()
            }
            // Success publishes through the same path as the background refresh. Failure keeps
            // whatever is already shown. The cache is read only when nothing has been published
            // for this state yet.
            loadResult.onSuccess { response ->
                applyNetworkRecommendResponse(response, userId)
            }
            loadResult.onFailure { error ->
                if (error is CancellationException) throw error
                // The failure belongs to a previous account, so neither the cache nor the resolved
                // flag is touched.
                if (repository.getUserId() != userId) return@launch
                performanceInitialRecommendResolved = true
                if (_userFeedsState.value.contentSource != null) {
                    _userFeedsState.update { it.copy(isLoading = false, errorMessage = null) }
                    return@onFailure
                }
                // Both valid cache results, empty or not, are shown as `CacheFallback`. That
                // source later blocks `loadMoreMomentsForUser` and enables the background refresh
                // on leaving the tab.
                when (val cacheResult = repository.loadCachedRecommendedUserData(userId)) {
                    is DiscoverRecommendationCacheLoadResult.Valid -> {
                        publishRecommendResponse(
                            response = cacheResult.response,
                            source = DiscoverContentSource.CacheFallback,
                            ownerUserId = userId
                        )
                    }

                    is DiscoverRecommendationCacheLoadResult.ValidEmpty -> {
                        publishRecommendResponse(
                            response = cacheResult.response,
                            source = DiscoverContentSource.CacheFallback,
                            ownerUserId = userId
                        )
                    }

                    is DiscoverRecommendationCacheLoadResult.Unavailable -> {
                        _userFeedsState.update {
                            it.copy(isLoading = false, errorMessage = "加载失败")
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * LOADING is set before the coroutine starts, so a second call for the same user skips until
     * the first finishes. FAILED and PENDING allow a new attempt. The fetched demand is not stored
     * here; this method only drives the load state.
     */
    private fun loadUserDemand(userId: String) {
        val stateFlow = getUserDemandLoadStateFlow(userId)
        val currentState = stateFlow.value
        if (currentState == UserDemandLoadState.SUCCESS ||
            currentState == UserDemandLoadState.LOADING
        ) return
        stateFlow.value = UserDemandLoadState.LOADING
        viewModelScope.launch {
            val userDemandResult = userCase.getUserDemand(userId)
            userDemandResult.onSuccess {
                stateFlow.value = UserDemandLoadState.SUCCESS
            }
            userDemandResult.onFailure {
                stateFlow.value = UserDemandLoadState.FAILED
            }
        }
    }

    /**
     * Used after a stream connects and for `AlreadyExplored` or `Unavailable` start results. It
     * updates the in-memory set and the current account's cached recommendation.
     */
    internal suspend fun markAutoConnectExploredAfterStreamConnected(targetUserId: String) {
        markAutoConnectExploredLocally(targetUserId)
        repository.markCachedRecommendedUserAutoConnectUnavailable(repository.getUserId(), targetUserId)
    }

    /**
     * Only the first mark for a target changes the feed. The set itself is what later mapped
     * responses consult for `canAutoConnect`.
     */
    private fun markAutoConnectExploredLocally(targetUserId: String) {
        if (!localAutoConnectExploredTargetIds.add(targetUserId)) return
        _userFeedsState.update { current ->
            current.copy(
                userFeeds = current.userFeeds.map { feed ->
                    if (feed.userProfile.userID == targetUserId) {
                        feed.copy(hasAdded = false)
                    } else {
                        feed
                    }
                },
            )
        }
        return
    }

    private fun markNeedsRefreshAfterAutoConnect() {
        AutoConnectLogger.logDebug("loadFeeds keep deferred refresh after AutoConnect")
        _needsRefresh.value = true
        return
    }

    /**
     * `combine` emits only after all five repository flows have emitted once, and then again on
     * each change of any of them.
     */
    internal fun observeUserSharedState(userId: String): Flow<DiscoverUserSharedUiState> {
        return combine(
            repository.getUserProfileFlow(userId),
            repository.getAgentConfigByUserIdFlow(userId),
            repository.getSkillCardFlowById(userId),
            repository.observeAddedAddressBook(userId),
            repository.observeRelationshipStage(userId),
        ) { profile, agentConfig, skillCard, hasAdded, relationshipStage ->
            ObserveUserSharedStateLambda()(profile, agentConfig, skillCard, hasAdded, relationshipStage)
        }
    }

    /**
     * Loads demands for the centre page and one neighbour on each side, clamped to the list. With
     * 5 feeds: centre 0 loads 0..1, centre 4 loads 3..4, and an out-of-range centre 10 is clamped
     * to 4. An empty list loads nothing.
     */
    private fun preloadUserDemand(centerIndex: Int) {
        val userFeeds = _userFeedsState.value.userFeeds
        if (userFeeds.isEmpty()) return
        val safeIndex = centerIndex.coerceIn(0, userFeeds.lastIndex)
        val start = (safeIndex - 1).coerceAtLeast(0)
        val end = (safeIndex + 1).coerceAtMost(userFeeds.lastIndex)
        for (i in start..end) {
            loadUserDemand(userFeeds[i].userProfile.userID)
        }
    }

    /**
     * `preparedFeeds` defaults to plain mapping with no stored relationship overlay, which is what
     * the cache fallback paths use. A publish for an account that is no longer signed in is
     * ignored.
     */
    private fun publishRecommendResponse(
        response: RecommendUserResp,
        source: DiscoverContentSource,
        ownerUserId: String,
        preparedFeeds: List<UserFeedUiModel> = response.users.map { it.toUserFeedUiModel() }
    ) {
        if (repository.getUserId() != ownerUserId) return
        cleanUserDemandStatus()
        clearUserSharedStateFlows()
        // In-memory moments are kept only for `FreshMemoryOnly`. They are pruned to users in this
        // response and filtered for anonymous viewing. Any other source empties the map.
        if (source == DiscoverContentSource.FreshMemoryOnly) {
            val recommendedIds = response.users.mapTo(linkedSetOf()) { it.userProfile.userID }
            freshMemoryMomentFlows.keys.removeAll { it !in recommendedIds }
            response.users.forEach { user ->
                freshMemoryMomentFlows.getOrPut(user.userProfile.userID) { MutableStateFlow(null) }
                    .value = visibleDiscoverMoments(user.moments)
            }
        } else {
            freshMemoryMomentFlows.clear()
        }
        _userFeedsState.update {
            // Flags merge only with the previous list of the same owner. The new list follows the
            // response's order and drops users missing from it. For example, an old
            // `hasAdded=true` survives a new `false`.
            val currentFeeds = if (it.ownerUserId == ownerUserId) it.userFeeds else emptyList()
            val currentByUserId = currentFeeds.associateBy { oldFeed -> oldFeed.userProfile.userID }
            it.copy(
                ownerUserId = ownerUserId,
                isLoading = false,
                userFeeds = preparedFeeds.map { feed ->
                    val oldFeed = currentByUserId[feed.userProfile.userID]
                    feed.copy(
                        hasAdded = feed.hasAdded || oldFeed?.hasAdded == true,
                        relationStage = StateMerger.mergeRelationStage(oldFeed?.relationStage, feed.relationStage),
                        addedAddressBook = StateMerger.mergeAddedAddressBook(oldFeed?.addedAddressBook, feed.addedAddressBook)
                    )
                },
                errorMessage = null,
                contentSource = source
            )
        }
        // Demands around the current page are preloaded and the countdown restarts from this
        // response's timing. Toasts from the previous list are then removed.
        preloadUserDemand(curPageIndex)
        startCountdownTimer(
            nextTimeSec = response.nextRecommendTime,
            interval = response.recommendInterval,
            source = source
        )
        clearCustomToast()
    }

    /**
     * The shared state is dropped even when the user is not in the list. Demand flows for the user
     * are kept. `isRemoving` stays true until the pager reports `PendingScrollConsumed`.
     */
    internal fun removeUserFeed(userId: String) {
        val currentFeeds = _userFeedsState.value.userFeeds
        val index = currentFeeds.indexOfFirst { it.userProfile.userID == userId }
        removeUserSharedStateFlow(userId)
        if (index == -1) return
        freshMemoryMomentFlows.remove(userId)
        userMomentsStateFlows.remove(userId)
        val newFeeds = currentFeeds.filterNot { it.userProfile.userID == userId }
        _userFeedsState.update {
            it.copy(
                userFeeds = newFeeds,
                isRemoving = true
            )
        }
        // Removing a page before the current one shifts the target back by one. Example with
        // current page 3: removing index 1 scrolls to 2, while removing index 3 or 5 keeps 3.
        val adjustedIndex = if (index < curPageIndex) curPageIndex - 1 else curPageIndex
        _pendingScrollPage.value = adjustedIndex

        // The account id is read before launching, so the cached entry is removed for the account
        // that was signed in when the feed was removed.
        val currentUserId = repository.getUserId()
        viewModelScope.launch {
            repository.removeCachedRecommendedUser(currentUserId, userId)
        }
    }

    private fun removeUserSharedStateFlow(userId: String) {
        userSharedStateFlows.remove(userId)?.sharingJob?.cancel()
    }

    /**
     * Called at every start so step numbers of the new run are not treated as already consumed.
     */
    private fun resetAutoConnectUiStepResults() {
        consumedAutoConnectUiStepSeqs.clear()
        _autoConnectStepResults.resetReplayCache()
    }

    private suspend fun resolveAutoConnectDraftSkillColor(targetUserId: String): String {
        val config = repository.getAgentConfigByUserIdFlow(targetUserId).first()
        return ColorHelper.paletteToHex(config?.color?.uiColor)
    }

    /**
     * Runs only while a retry is armed and no request is in flight. The request itself goes
     * through the same single-flight path as a first attempt.
     */
    private fun retryAutoConnectGuideFinishIfNeeded() {
        if (!shouldRetryAutoConnectGuideFinish || autoConnectGuideFinishRequestInFlight) {
            return
        }
        AutoConnectLogger.logInfo(
            "retryGuideFinish",
            "type=${NoviceGuideType.AutoConnect.value}"
        )
        viewModelScope.launch {
            finishAutoConnectGuideOnEntryClick()
        }
    }

    /**
     * A feed refresh waits while a run is active or its terminal suggestion is still shown.
     */
    private fun shouldDeferFeedRefreshForAutoConnect(): Boolean {
        return _autoConnectSessionState.value.let { it.isActive || it.terminalSuggestion != null }
    }

    private fun showAutoConnectAlreadyExploredToast(targetUserId: String) {
        AutoConnectLogger.logDebug(
            "showAutoConnectAlreadyExploredToast target=${AutoConnectLogger.lastSixChars(targetUserId)}"
        )
        _autoConnectAlreadyExploredPrompts.tryEmit(targetUserId)
    }

    /**
     * Returns true only when the toast was actually shown. An error without a run id is never
     * shown. A repeated run id is skipped, so calling it from both `onStateChanged` and after
     * `start` returns still shows one toast per run.
     */
    private fun showAutoConnectFailedToastIfNeeded(
        session: DiscoverAutoConnectSessionState
    ): Boolean {
        val error = session.controllerState.error ?: return false
        val runId = session.controllerState.runId
        if (runId == null) {
            AutoConnectLogger.logDebug(
                "skip failed toast reason=missing_run errorCode=${error.code} errorMsgLen=${error.msg.length}"
            )
            return false
        }
        if (lastAutoConnectFailedToastRunId == runId) {
            return false
        }
        lastAutoConnectFailedToastRunId = runId
        AutoConnectLogger.logDebug(
            "show failed toast reason=failed_event run=${AutoConnectLogger.lastSixChars(runId)} errorCode=${error.code} errorMsgLen=${error.msg.length}"
        )
        InteractionUiHelper.showToast(
            context,
            "Tara突然累了，你自己刷一会吧..."
        )
        return true
    }

    companion object {
        private const val TAG = "DiscoverViewModel"
        private const val ENABLE_RANDOM_ENCOUNTER_EVENT_LOG = false
        private const val ENABLE_DISCOVER_LIFECYCLE_LOG = false
        private const val LOAD_MORE_TRIGGER_THRESHOLD = 20
        private const val ENABLE_DISCOVER_REFRESH_LOG = false
        private const val RANDOM_ENCOUNTER_TITLE = "随机邂逅"
        private const val COUNTDOWN_INTERVAL_MS = 1000L
        private const val PRIVATE_BATCH_EXPOSURE_DEBOUNCE_MS = 1000L
        private const val VIEWED_AUTO_CONNECT_TARGETS_PREFS =
            "discover_auto_connect_stream_explored_targets"
        private const val VIEWED_AUTO_CONNECT_TARGETS_KEY =
            "discover_auto_connect_stream_explored_targets"
        private const val AUTO_CONNECT_INVALID_KEY = "autoConnect_invalid"
        private const val AUTO_CONNECT_INVALID_VALUE = "1"
    }

    // 私有化 MutableStateFlow
    private val _uiState = MutableStateFlow(DiscoverUiState())

    // 暴露只读的 StateFlow 给 UI 或 Activity 观察
    val uiState: StateFlow<DiscoverUiState> = _uiState.asStateFlow()


    private val _autoConnectActionResults =
        MutableSharedFlow<DiscoverAutoConnectActionResult>(extraBufferCapacity = 1)

    val autoConnectActionResults: SharedFlow<DiscoverAutoConnectActionResult> =
        _autoConnectActionResults.asSharedFlow()

    private val _autoConnectRemovedTargets =
        MutableSharedFlow<DiscoverAutoConnectRemoveTarget>(extraBufferCapacity = 16)

    val autoConnectRemovedTargets: SharedFlow<DiscoverAutoConnectRemoveTarget> =
        _autoConnectRemovedTargets.asSharedFlow()

    data class DiscoverUiState(
        val visibleMoments: List<Moment> = emptyList(), // 对外展示的内容
        val pendingCount: Int = 0, // 待更新的数量
        val isLoading: Boolean = false,
        val isRefreshing: Boolean = false,
        val isLoadingMore: Boolean = false,
        val isNetworkRefreshing: Boolean = false,
        val showOnlyTara: Boolean = false, // 是否仅展示 Tara 的内容
        val onlineRequestCount: Int = 0,
        val surveyPreferenceTags: String = "",
        val guideLineSkillList: List<String> = emptyList(),
        val guideLinePreferenceList: List<String> = emptyList(),
        val nextTimeSec: Long = 10L
    )

    data class RandomEncounterResult(
        val title: String,
        val moments: List<Moment>
    )

    data class DiscoverAutoConnectActionResult(
        val targetUserId: String,
        val succeeded: Boolean
    )

    /**
     * 启动当前会话内 AutoConnect。远端失败只弹一次失败提示并终止当前会话；
     * AlreadyExplored 或 Unavailable 时标记已探索并弹 Toast。
     */
    internal fun startAutoConnect(
        targetUserId: String,
        batchId: String,
        atTop: Boolean
    ) {
        // A blank batch id shows the already-explored prompt without starting a run and without
        // marking the user explored.
        if (batchId.isBlank()) {
            showAutoConnectAlreadyExploredToast(targetUserId)
            return
        }
        resetAutoConnectUiStepResults()
        val previousJobSnapshot = autoConnectJob
        val previousJobWasActive = previousJobSnapshot?.isActive == true
        val clickTimestampMs = AutoConnectLogger.nowMillis()
        AutoConnectLogger.logDebug(
            "entry start request target=${targetUserId.lastSixChars()} batch=${batchId.lastSixChars()} atTop=$atTop previousJobActive=$previousJobWasActive"
        )
        previousJobSnapshot?.cancel()
        // The job is created lazily and started only after it is stored in `autoConnectJob`. That
        // way the identity check in the catch block compares against this job, not the previous
        // one.
        autoConnectJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            val result = try {
                autoConnectCoordinator.start(
                    targetUserId = targetUserId,
                    batchId = batchId,
                    atTop = atTop
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                val currentJob = coroutineContext[Job]
                val isCurrentJob = autoConnectJob === currentJob
                // 协程已停止或已被新的任务替换时，忽略这次失败
                val shouldIgnoreResult = !isActive || !isCurrentJob
                AutoConnectLogger.logDebug(
                    "entry stream failure caught target=${targetUserId.lastSixChars()} batch=${batchId.lastSixChars()} elapsedMs=${AutoConnectLogger.nowMillis() - clickTimestampMs} coroutineActive=$isActive isCurrentJob=$isCurrentJob ignore=$shouldIgnoreResult sessionActive=${autoConnectCoordinator.state.isActive} run=${autoConnectCoordinator.state.controllerState.runId.lastSixChars()} ${AutoConnectLogger.describeError(error)}"
                )
                if (shouldIgnoreResult) {
                    AutoConnectLogger.logInfo(
                        "streamFailureIgnoredAfterStop",
                        "target=${targetUserId.lastSixChars()} batch=${batchId.lastSixChars()} ${AutoConnectLogger.describeError(error)}"
                    )
                    return@launch
                }
                AutoConnectLogger.logError(
                    "entryStreamFailed",
                    "target=${targetUserId.lastSixChars()} batch=${batchId.lastSixChars()} ${AutoConnectLogger.describeError(error)}"
                )
                autoConnectCoordinator.stopActive()
                AutoConnectLogger.logDebug(
                    "show failed toast reason=stream_exception target=${targetUserId.lastSixChars()} batch=${batchId.lastSixChars()} elapsedMs=${AutoConnectLogger.nowMillis() - clickTimestampMs}"
                )
                InteractionUiHelper.showToast(context, "Tara突然累了，你自己刷一会吧...")
                return@launch
            }
            // After `start` returns, the mirror is refreshed before any branch runs. A run that
            // starts but already carries an error shows the failure toast through the per-run
            // check, and returns without logging a success.
            _autoConnectSessionState.value = autoConnectCoordinator.state
            when (result) {
                DiscoverAutoConnectStartResult.Started -> {
                    val hasFailedEvent =
                        showAutoConnectFailedToastIfNeeded(autoConnectCoordinator.state)
                    if (hasFailedEvent) {
                        AutoConnectLogger.logWarn(
                            "entryStartedWithFailedEvent",
                            "target=${targetUserId.lastSixChars()} batch=${batchId.lastSixChars()} atTop=$atTop"
                        )
                        return@launch
                    }
                    AutoConnectLogger.logInfo(
                        "entryStarted",
                        "target=${targetUserId.lastSixChars()} batch=${batchId.lastSixChars()} atTop=$atTop"
                    )
                }

                // Both refusals mark the user explored, locally and in the cache, and show the
                // same prompt. Later entry clicks for this user then stop early in
                // `onAutoConnectEntryClick`.
                DiscoverAutoConnectStartResult.AlreadyExplored -> {
                    markAutoConnectExploredAfterStreamConnected(targetUserId)
                    showAutoConnectAlreadyExploredToast(targetUserId)
                }

                DiscoverAutoConnectStartResult.Unavailable -> {
                    markAutoConnectExploredAfterStreamConnected(targetUserId)
                    showAutoConnectAlreadyExploredToast(targetUserId)
                    AutoConnectLogger.logDebug(
                        "autoConnectEntryClick unavailable target=${targetUserId.lastSixChars()}"
                    )
                }

                else -> Unit
            }
        }
        autoConnectJob?.start()
    }

    private fun startCountdownTimer(nextTimeSec: Long, interval: Long, source: DiscoverContentSource) {
        countdownJob?.cancel()
        countdownJob =
            viewModelScope.launch {
                runCountdownTimer(this, source, nextTimeSec, interval)
            }
    }

    private fun startPendingAutoConnectAfterGuideConfirm() {
        // The stored request is taken once and cleared before starting, so a second confirmation
        // cannot start it again.
        val request = pendingAutoConnectStartRequest ?: return
        pendingAutoConnectStartRequest = null
        startAutoConnect(
            targetUserId = request.targetUserId,
            batchId = request.batchId,
            atTop = request.atTop
        )
    }

    private suspend fun stopActiveAutoConnectNonCancellable(
        reason: DiscoverAutoConnectStopReason
    ) {
        // Runs under `NonCancellable`, so the stop and the mirror update finish even when the
        // calling scope is cancelled. A failed stop is only logged, and the mirror is updated
        // either way.
        withContext(NonCancellable) {
            autoConnectCoordinator.stopActive().onFailure { error ->
                AutoConnectLogger.logError(
                    "stopFailed",
                    "reason=$reason ${AutoConnectLogger.describeError(error)}"
                )
            }
            _autoConnectSessionState.value = autoConnectCoordinator.state
            AutoConnectLogger.logInfo("stop", "reason=$reason")
        }
    }

    /**
     * The relationship container's `addedAddressBook` wins over the top-level one, and the stage
     * comes only from the container. `canAutoConnect` is forced false for users explored locally,
     * even when the response allows it.
     */
    private fun RecommendUser.toUserFeedUiModel(): UserFeedUiModel {
        return UserFeedUiModel(
            userProfile = userProfile,
            agentConfig = agentConfig,
            skillCard = skillCard,
            addedAddressBook = relationshipContainer?.addedAddressBook ?: addedAddressBook,
            relationStage = relationshipContainer?.relationStage,
            recReason = recReason,
            canAutoConnect = canAutoConnect && !hasAutoConnectExploredLocally(userProfile.userID),
            autoConnectBatchId = batchId,
            userDemandSeed = userDemand
        )
    }

    /**
     * Keeps only moments that `ConversationVisibility` lets an anonymous viewer see, judged by
     * each moment's owner and risk info.
     */
    internal fun visibleDiscoverMoments(moments: List<Moment>): List<Moment> {
        return moments.filter { moment ->
            ConversationVisibility.canViewConversation(
                ownerUserId = moment.userId,
                riskInfo = moment.riskInfo,
                viewerContext = ViewerContext.AnonymousViewer
            )
        }
    }

    /**
     * Returns the run id while the session for this target is active. After it ends, the id is
     * returned only for an error-free run recorded as the last completed one. For example, an
     * inactive run with an error returns null.
     */
    fun activeAutoConnectImagePreviewRunId(targetUserId: String): String? {
        val sessionState = _autoConnectSessionState.value
        if (sessionState.targetUserId != targetUserId) {
            return null
        }
        val runId = sessionState.controllerState.runId ?: return null
        if (sessionState.isActive) {
            return runId
        }
        if (sessionState.controllerState.error == null &&
            sessionState.controllerState.lastCompletedRunId == runId
        ) {
            return runId
        }
        return null
    }

    internal suspend fun evaluateAutoConnectEntryAdmission(targetUserId: String): PublishChatAdmissionEffect {
        return repository.evaluatePublishChatAdmission(targetUserId)
    }

    /**
     * The route is looked up for the event built from the session, then compared with an event
     * built from a second read of the state. Args are returned only when the stored route equals
     * that event.
     */
    fun autoConnectChatAcceptRouteArgsFor(targetUserId: String): DiscoverAutoConnectChatAcceptRouteArgs? {
        val event = createCloseEvent(_autoConnectSessionState.value, targetUserId) ?: return null
        val route = AutoConnectSessionStore.findChatAcceptRoute(event.targetUserId, event.runId)
        val current = _autoConnectSessionState.value
        val lookupEvent = createCloseEvent(current, targetUserId)
        return if (lookupEvent != null && route == lookupEvent) { lookupEvent } else {
            null
        }
    }

    fun dismissCompletedAutoConnectTerminalSuggestion(reason: String) {
        // Acts only on an inactive session that still shows a terminal suggestion. Clearing it
        // ends the deferral, so the feed refresh is flushed afterwards.
        val current = _autoConnectSessionState.value
        val suggestion = current.terminalSuggestion ?: return
        if (current.isActive) {
            return
        }
        clearAutoConnectTerminalPacing(current)
        autoConnectCoordinator.clearIfInactive()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        flushPendingFeedRefreshAfterAutoConnect()
        AutoConnectLogger.logDebug("dismissCompletedAutoConnectTerminalSuggestion reason=$reason target=${AutoConnectLogger.lastSixChars(suggestion.targetUserId)} kind=${suggestion.kind}")
    }

    /**
     * Compares in seconds. With a deadline of 1000 and now 1001, the deadline becomes -1. Cached
     * content then cancels the countdown, marks it finished and returns false; other sources
     * return true. Later calls return false until a new positive deadline is set.
     */
    fun checkOutOfRefreshTime(): Boolean {
        val now = System.currentTimeMillis() / 1000
        if (nextRefreshTime > 0 && now > nextRefreshTime) {
            nextRefreshTime = -1
            if (_userFeedsState.value.contentSource == DiscoverContentSource.CacheFallback) {
                countdownJob?.cancel(null)
                _countdownState.update {
                    it.copy(remainingSeconds = 0L, isFinished = true)
                }
                return false
            }
            return true
        }
        return false
    }

    /**
     * 从聊天页返回 Discover 时，若对应 run 已是终态但仍卡在 thinking，则补打断思考态。
     */
    fun clearCompletedAutoConnectThinkingForChatRouteClose(targetUserId: String?, runId: String?) {
        // Acts only on an inactive session for this target whose terminal is Chat, which has
        // completed a run and still shows thinking text. A blank or null run id skips the run
        // check.
        val tid = targetUserId?.takeIf { it.isNotBlank() } ?: return
        val current = _autoConnectSessionState.value
        if (current.isActive || current.targetUserId != tid) {
            return
        }
        if (current.controllerState.terminal?.kind != AutoConnectTerminalKind.Chat) {
            return
        }
        val rid = runId?.takeIf { it.isNotBlank() }
        if (rid != null && current.controllerState.runId != rid) {
            return
        }
        if (current.controllerState.lastCompletedRunId == null) {
            return
        }
        val thinkingText = current.controllerState.thinkingText
        if (thinkingText.isNullOrBlank()) {
            return
        }
        autoConnectCoordinator.publishCompletedRun()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        AutoConnectLogger.logInfo("clearChatThinkingOnRouteClose", "target=${AutoConnectLogger.lastSixChars(tid)} run=${AutoConnectLogger.lastSixChars(rid)}")
    }

    /**
     * Same as the chat-route variant, but without the target, run or terminal-kind checks.
     */
    fun dismissCompletedAutoConnectThinking(reason: String) {
        val current = _autoConnectSessionState.value
        if (current.isActive || current.controllerState.lastCompletedRunId == null) {
            return
        }
        val thinkingText = current.controllerState.thinkingText
        if (thinkingText.isNullOrBlank()) {
            return
        }
        autoConnectCoordinator.publishCompletedRun()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        AutoConnectLogger.logDebug("dismissCompletedAutoConnectThinking reason=$reason target=${AutoConnectLogger.lastSixChars(current.targetUserId)}")
    }

    /**
     * 与 [dismissCompletedAutoConnectTerminalSuggestion] 一样先释放 pacing 再 clear，之后冲刷缓冲的 feed 刷新。
     */
    fun clearCompletedAutoConnectForPageChange(currentRecommendTargetUserId: String?) {
        val current = _autoConnectSessionState.value
        if (current.isActive) {
            return
        }
        // The target is the suggestion's target, or else the session target when a terminal
        // exists. When the visible page still shows that user, the completed session is kept.
        val targetUserId = current.terminalSuggestion?.targetUserId
            ?: current.targetUserId.takeIf { current.controllerState.terminal != null }
            ?: return
        if (targetUserId == currentRecommendTargetUserId) {
            return
        }
        clearAutoConnectTerminalPacing(current)
        autoConnectCoordinator.clearIfInactive()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        flushPendingFeedRefreshAfterAutoConnect()
        AutoConnectLogger.logDebug("clearCompletedAutoConnectForPageChange from=${AutoConnectLogger.lastSixChars(targetUserId)} visible=${AutoConnectLogger.lastSixChars(currentRecommendTargetUserId)}")
    }

    fun discardCompletedAutoConnectForChatRouteClose(targetUserId: String?, runId: String?) {
        // Same guards as `clearCompletedAutoConnectThinkingForChatRouteClose`, except that the
        // completed session is cleared instead of only dropping its thinking text.
        val tid = targetUserId?.takeIf { it.isNotBlank() } ?: return
        val current = _autoConnectSessionState.value
        if (current.isActive || current.targetUserId != tid) {
            return
        }
        if (current.controllerState.terminal?.kind != AutoConnectTerminalKind.Chat) {
            return
        }
        val rid = runId?.takeIf { it.isNotBlank() }
        if (rid != null && current.controllerState.runId != rid) {
            return
        }
        clearAutoConnectTerminalPacing(current)
        autoConnectCoordinator.clearIfInactive()
        _autoConnectSessionState.value = autoConnectCoordinator.state
        AutoConnectLogger.logInfo("discardChatTerminalOnRouteClose", "target=${AutoConnectLogger.lastSixChars(tid)} run=${AutoConnectLogger.lastSixChars(rid)}")
    }

    fun addAddressBook(recommendUser: UserFeedUiModel) {
        val currentProfileUserId = recommendUser.userProfile.userID
        val manager = getToastManagerForUser(currentProfileUserId)
        viewModelScope.launch {
            // The account id read before any suspension acts as the request generation for the
            // checks below.
            val requestGeneration = repository.getUserId()
            // The auto-connect accept is attempted first and the add request is sent regardless of
            // its outcome. If the add then fails, the accept has already been applied.
            val handledByAutoConnect = acceptAutoConnectAddFriendIfMatched(currentProfileUserId)
            AutoConnectLogger.logDebug("addAddressBook clicked target=${AutoConnectLogger.lastSixChars(currentProfileUserId)} autoConnectAccepted=$handledByAutoConnect")
            profileAddTaraUseCase.addByTargetUserId(currentProfileUserId).onSuccess {
                // repository.getUserId() serves as a request generation: if the signed-in user changed
                // while the add request was in flight, the result belongs to the previous account
                // and is dropped.
                if (repository.getUserId() != requestGeneration) {
                    return@onSuccess
                }
                // The local mark suspends, so the generation is checked again before the feed is
                // updated.
                repository.markAddedAddressBookLocally(currentProfileUserId, RelationStage.TaraMediated, expectedOwnerUserId = requestGeneration)
                if (repository.getUserId() != requestGeneration) {
                    return@onSuccess
                }
                _userFeedsState.update { current ->
                    current.copy(
                        userFeeds = current.userFeeds.map { uiModel ->
                            if (uiModel.userProfile.userID == currentProfileUserId) {
                                uiModel.copy(
                                    hasAdded = true,
                                    relationStage = StateMerger.mergeRelationStage(uiModel.relationStage, RelationStage.TaraMediated),
                                    addedAddressBook = true
                                )
                            } else {
                                uiModel
                            }
                        }
                    )
                }
                if (handledByAutoConnect) {
                    AutoConnectLogger.logInfo("acceptAddFriendApplied", "target=${AutoConnectLogger.lastSixChars(currentProfileUserId)}")
                } else {
                    AutoConnectLogger.logDebug("addAddressBook success target=${AutoConnectLogger.lastSixChars(currentProfileUserId)} autoConnectAccepted=false")
                }
                // Gender value 1 picks the first string resource; every other value picks the
                // second.
                val isMale = recommendUser.userProfile.gender == 1
                manager.showToast(
                    context.getString(
                        if (isMale) {
                            R.string.already_add_his_tara
                        } else {
                            R.string.already_add_her_tara
                        }
                    )
                )
            }.onFailure { throwable ->
                AppLogger.error("DiscoverViewModel", "addAddressBook failed target=${AutoConnectLogger.lastSixChars(currentProfileUserId)} autoConnectAccepted=$handledByAutoConnect", throwable)
                manager.showToast(context.getString(R.string.network_error))
            }
        }
    }

    /**
     * `mapIndexed` visits every feed, so if the id appears more than once the last match wins. No
     * match returns 0.
     */
    fun getInitialIndex(): Int {
        var initialIndex = 0
        lastViewedUserId?.let { lastUserId ->
            _userFeedsState.value.userFeeds.mapIndexed { index, feed ->
                if (feed.userProfile.userID == lastUserId) {
                    initialIndex = index
                }
            }
        }
        return initialIndex
    }

    suspend fun getLatestUserSharedFeed(userId: String): UserFeedUiModel? {
        val feed = _userFeedsState.value.userFeeds.find { it.userProfile.userID == userId }
            ?: return null
        // Feeds backed by memory only, or with no source, are returned as stored. The other
        // sources wait for the first combined shared state, which needs all five repository flows
        // to emit.
        if (_userFeedsState.value.contentSource !in listOf(
                DiscoverContentSource.FreshRoom,
                DiscoverContentSource.CacheFallback
            )
        ) {
            return feed
        }

        val sharedState = observeUserSharedState(userId).first()
        return mergeIntoFeed(feed, sharedState)
    }

    fun getToastManagerForUser(userId: String): ContextualToastManager {
        // 获取或创建该用户的toast管理器
        return toastManagers.getOrPut(userId) {
            ContextualToastManager()
        }
    }

    fun getUserDemandPresentationStateFlow(userId: String): StateFlow<ProfilePresentation> {
        // Each call asks for a load, which does nothing while one is running or has succeeded. The
        // combined presentation flow is built once per user and starts with `Loading`.
        loadUserDemand(userId)
        return userDemandPresentationsStateFlows.getOrPut(userId) {
            combine(
                repository.getUserDemandFlow(userId),
                getUserDemandLoadStateFlow(userId),
                UserDemandPairFlow(_userFeedsState, userId),
                userDemandResolver(userId),
            ).distinctUntilChanged().stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = ProfilePresentation.Loading
            )
        }
    }

    fun getUserDemandStateFlow(userId: String): StateFlow<UserDemand?> {
        return userDemandsStateFlows.getOrPut(userId) {
            // Derived from the presentation flow and shared eagerly. It stays null until a value
            // is collected.
            flow { getUserDemandPresentationStateFlow(userId).collect(UserDemandProfileCollector(this)) }.distinctUntilChanged().stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                null
            )
        }
    }

    fun getUserSharedStateFlow(userId: String): StateFlow<DiscoverUserSharedUiState> {
        // Throws `IllegalArgumentException` when the user is not in the current list;
        // `computeIfAbsent` then stores nothing. The upstream restarts whenever `contentSource`
        // changes. `WhileSubscribed()` stops it as soon as the last subscriber leaves. The child
        // job lets this one flow be cancelled without touching `viewModelScope`.
        return userSharedStateFlows.computeIfAbsent(userId) {
            _userFeedsState.value.userFeeds
                .firstOrNull { it.userProfile.userID == userId }
                ?.let { initialFeed ->
                    val parentJob = viewModelScope.coroutineContext[Job]
                    // Own child job so this shared state can be stopped on its own
                    val canceledJob = Job(parentJob)
                    StateWithSharingJob(
                        state = _userFeedsState
                            .map { it.contentSource }
                            .distinctUntilChanged()
                            .flatMapLatest { observeUserSharedState(userId) }
                            .distinctUntilChanged()
                            .stateIn(
                                scope = CoroutineScope(
                                    viewModelScope.coroutineContext + canceledJob
                                ),
                                started = SharingStarted.WhileSubscribed(),
                                initialValue = toSharedState(initialFeed)
                            ),
                        sharingJob = canceledJob
                    )
                }
                ?: throw IllegalArgumentException("Discover shared state can only start after a valid snapshot is published")
        }.state
    }

    /**
     * 检查当前是否连接到TaraNet网络。
     *
     * @return 如果已连接到TaraNet总是返回true，否则返回false
     */
    fun isTaraNetAvailable(): Boolean {
        return repository.isTaraNetAvailable()
    }

    /**
     * 跳转到Tara聊天界面
     */
    fun jumpToTaraChat(navController: NavController) {
        // Loads the signed-in user's own profile. It returns quietly when that profile is missing
        // or no conversation route resolves.
        viewModelScope.launch {
            val myUserId = repository.getUserId()
            val taraProfile = repository.getUserInfo(myUserId) ?: return@launch
            val route = resolveConversationRoute(
                conversationRepository = conversationRepository,
                myUserId = myUserId,
                targetUserId = taraProfile.userProfile.userID,
                agentId = taraProfile.agentConfig.agentId,
                agentTypeValue = AgentType.Social.value,
            ) ?: return@launch

            navController.navigateWithDefaultDelay(route)
        }
    }

    /**
     * 点赞/取消点赞动态
     * @param like 是否点赞
     * @param momentId 动态ID
     */
    fun likeMoment(like: Boolean, momentId: String, targetUserId: String?) {
        viewModelScope.launch {
            MomentLikeAction(like, this@DiscoverViewModel, momentId, targetUserId)(this)
        }
    }

    fun loadFeeds() {
        // While an auto-connect surface is shown, the request is only recorded. It later becomes
        // `_needsRefresh` through the flush path, not a direct load.
        if (shouldDeferFeedRefreshForAutoConnect()) {
            pendingFeedRefreshAfterAutoConnect = true
            AutoConnectLogger.logDebug("loadFeeds deferred while AutoConnect surface is active")
            return
        }
        loadFeedsImmediately()
    }

    
    /**
     * 加载更多动态
     */
    fun loadMoreMomentsForUser(userId: String) {
        val currentContentSource = _userFeedsState.value.contentSource
        // Only fresh sources page moments. Cached content and a list that has not loaded yet skip
        // the request.
        if (currentContentSource !in listOf(
                DiscoverContentSource.FreshRoom,
                DiscoverContentSource.FreshMemoryOnly
            )
        ) {
            return
        }
        viewModelScope.launch {
            LoadMoreMomentsForUserLambda(currentContentSource ?: return@launch, this@DiscoverViewModel, userId)()
        }
    }

    
    /**
     * Returns true the first time a step number is seen and false for repeats, until the next
     * start clears the set.
     */
    fun markAutoConnectUiStepResultConsumed(stepSeq: Int): Boolean =
        consumedAutoConnectUiStepSeqs.add(stepSeq)

    fun markDiscoverRouteHiddenForStatistic() {
        discoverUserCardStatisticTracker.userId = null
    }

    /**
     * 不感兴趣用户
     * @param userId 用户ID
     */
    fun notInterestUser(userId: String?) {
        // A null id does nothing. Success shows a toast and removes the user's feed; a failure
        // shows the network error toast.
        if (userId == null) return
        viewModelScope.launch {
            val result = repository.reportBehavior(
                BehaviorType.NotInterest.value,
                EntryType.User.value,
                listOf(userId)
            )

            // 处理返回结果
            if (result.isSuccess) {
                // 成功：更新UI状态，移除用户的feed
                InteractionUiHelper.showToastResId(R.string.user_feedback_not_interest_success, this)
                removeUserFeed(userId)
            }

            if (result.exceptionOrNull() != null) {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
            }
        }
    }

    fun observeMoments(userId: String): StateFlow<List<Moment>?> {
        // One cached flow per user id, so repeated calls share a single upstream. The moments
        // source is restarted only when the feed's content source changes, and stays active for
        // 5 s after the last subscriber leaves.
        return userMomentsStateFlows.getOrPut(userId) {
            ObserveMomentsSourceFlow(_userFeedsState)
                .distinctUntilChanged()
                .transformLatest { source ->
                    ObserveMomentsFlatMapLatest(this@DiscoverViewModel, userId).invoke(this, source)
                }
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
        }
    }

    fun observePagingState(userId: String): StateFlow<PagingState> =
        PagingManager.getPagingState(repository.momentPagingManager, userId, PagingScene.DISCOVERY.value)

    fun onAutoConnectEntryClick(targetUserId: String, batchId: String, atTop: Boolean) {
        // A pending guide-finish retry is fired before the click is handled. An explored user only
        // gets the prompt. A pending guide confirmation stores the request, sends the finish call
        // and shows the dialog instead of starting.
        retryAutoConnectGuideFinishIfNeeded()

        if (hasAutoConnectExploredLocally(targetUserId)) {
            showAutoConnectAlreadyExploredToast(targetUserId)
            return
        }

        if (shouldShowAutoConnectGuideConfirm) {
            viewModelScope.launch {
                finishAutoConnectGuideOnEntryClick()
            }
            pendingAutoConnectStartRequest = PendingAutoConnectStartRequest(
                targetUserId = targetUserId,
                batchId = batchId,
                atTop = atTop
            )
            shouldShowAutoConnectGuideConfirm = false
            _userFeedsState.update {
                it.copy(showAutoConnectGuideConfirm = true, showAutoConnectGuidePrompt = false)
            }
            return
        }
        startAutoConnect(targetUserId, batchId, atTop)
    }

    fun onAutoConnectGuideConfirmStart() {
        shouldShowAutoConnectGuideConfirm = false
        _userFeedsState.update { it.copy(showAutoConnectGuideConfirm = false) }
        // Hides the dialog and then starts the stored request, if there is one.
        startPendingAutoConnectAfterGuideConfirm()
    }

    fun onAutoConnectGuideDismiss() {
        // Dropping the stored request means the run never starts for this click.
        pendingAutoConnectStartRequest = null
        _userFeedsState.update {
            it.copy(showAutoConnectGuideConfirm = false, showAutoConnectGuidePrompt = false)
        }
    }

    fun onAutoConnectUnavailableClick(targetUserId: String) {
        retryAutoConnectGuideFinishIfNeeded()
        showAutoConnectAlreadyExploredToast(targetUserId)
    }

    override fun onCleared() {
        // `viewModelScope` is cancelled when the ViewModel is cleared. The stop therefore runs on
        // `Dispatchers.IO` in a new scope, and only when a run is active or a terminal suggestion
        // remains.
        if (autoConnectCoordinator.state.isActive ||
            _autoConnectSessionState.value.isActive ||
            _autoConnectSessionState.value.terminalSuggestion != null
        ) {
            autoConnectJob?.cancel()
            autoConnectJob = null
            // Stopping runs in its own scope, independent of viewModelScope
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                stopActiveAutoConnectNonCancellable(
                    reason = DiscoverAutoConnectStopReason.CompositionDisposed
                )
            }
        }
        clearCustomToast()
        super.onCleared()
    }

    /**
     * Reports entering or leaving the Discover tab. Only tab-to-tab switches count; a route counts
     * as Discover when it equals the route name or continues with a path or query part.
     */
    fun onRouteChanged(previousRoute: String?, currentRoute: String?) {
        val discoverRoute = DiscoverRoute::class.qualifiedName ?: return
        // The route counts as Discover when it equals the route's class name or is followed by '/'
        // or '?'. A route whose name only starts with that class name does not count. The route on
        // the other side must be a main tab for enter or exit to fire.
        val prevOnDiscover = previousRoute != null && (previousRoute == discoverRoute ||
            previousRoute.startsWith("$discoverRoute/") || previousRoute.startsWith("$discoverRoute?"))
        val currOnDiscover = currentRoute != null && (currentRoute == discoverRoute ||
            currentRoute.startsWith("$discoverRoute/") || currentRoute.startsWith("$discoverRoute?"))
        when {
            prevOnDiscover && !currOnDiscover && currentRoute.matchesAnyRoute(mainTabRoutes) -> onDiscoverMainTabExit()
            !prevOnDiscover && currOnDiscover && previousRoute.matchesAnyRoute(mainTabRoutes) -> onDiscoverMainTabEnter()
        }
    }

    fun onDiscoverMainTabEnter() {
        // Entering the tab while showing loaded cached content cancels the background refresh, so
        // that refresh only runs while the user is away from the tab.
        if (_userFeedsState.value.contentSource != DiscoverContentSource.CacheFallback) return
        if (_userFeedsState.value.isLoading) return
        exitRefreshJob?.cancel()
        exitRefreshJob = null
    }

    fun onDiscoverMainTabExit() {
        // Starts at most one background refresh, and only while cached content is shown. The owner
        // id is captured first so that `applyNetworkRecommendResponse` drops the result after an
        // account switch. Failures other than cancellation are ignored.
        if (_userFeedsState.value.contentSource != DiscoverContentSource.CacheFallback) return
        if (exitRefreshJob != null) return
        val requestOwnerUserId = repository.getUserId()
        exitRefreshJob = viewModelScope.launch {
            val result = repository.getRecommendUsers(RecommendScene.WORLD)
            result.onSuccess { resp ->
                applyNetworkRecommendResponse(resp, requestOwnerUserId)
            }
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        }
    }

    fun onEvent(event: DiscoverEvent) {
        when (event) {
            DiscoverEvent.PendingScrollConsumed -> {
                _pendingScrollPage.value = -1
                // A removed feed's pages come back once the pager stands on the page it moved to.
                _userFeedsState.update { it.copy(isRemoving = false) }
            }

            DiscoverEvent.OnGuideDismissed -> {
                _pendingScrollPage.value = -1
                _userFeedsState.update { it.copy(guideStep = DiscoverGuideStep.FINISHED) }
            }

            is DiscoverEvent.OnGuideStepFinished -> {
                AppLogger.i(TAG, "OnGuideStepFinished: finishedStep= ${event.finishedStep}")
                // SLIDING_LEFT is followed by TAP_CHAT; TAP_CHAT and every other step end the
                // guide.
                val nextStep = when (event.finishedStep) {
                    DiscoverGuideStep.SLIDING_LEFT -> DiscoverGuideStep.TAP_CHAT
                    DiscoverGuideStep.TAP_CHAT -> DiscoverGuideStep.FINISHED
                    else -> DiscoverGuideStep.FINISHED
                }
                _userFeedsState.update { state ->
                    state.copy(guideStep = nextStep)
                }
                viewModelScope.launch {
                    // The finished step is saved per account. The server is notified only when
                    // TAP_CHAT completes the guide, and that call ignores both of its callbacks.
                    context.saveValue(
                        "discover_guide_step${repository.getUserId()}",
                        event.finishedStep.step
                    )
                    if (event.finishedStep == DiscoverGuideStep.TAP_CHAT) {
                        AppLogger.i(TAG, "discover guide finished")
                        repository.finishGuide(NoviceGuideType.DISCOVER.value, {}, {})
                    }
                }
            }

            else -> {}
        }
    }

    fun onPageIndexChange(index: Int) {
        // The index is recorded even when it is out of range. Only an in-range page preloads
        // demands, creates the shared state and saves the last viewed user. The shared-state
        // creation cannot throw here because the user is taken from the current list.
        curPageIndex = index
        if (_userFeedsState.value.userFeeds.size > index) {
            val userId = _userFeedsState.value.userFeeds[index].userProfile.userID

            preloadUserDemand(curPageIndex)

            getUserSharedStateFlow(userId)
            viewModelScope.launch {
                // The key is scoped to the signed-in user
                val previousUserKey = stringPreferencesKey("last_viewed_user_id" + repository.getUserId())
                context.getAppDataStore().edit { value ->
                    value[previousUserKey] = userId
                }
            }
            syncDiscoverUserCardStatistic(index)
        } else {
            syncDiscoverUserCardStatistic(index)
        }
    }

    
    fun onRefreshHandled() {
        _needsRefresh.value = false
    }

    fun onUrgeUpdate(
        recommendUser: UserFeedUiModel,
    ) {
        viewModelScope.launch {
            // The used flag is saved at most once; later updates to it come back through the flow
            // collected in `init`.
            if (!_userFeedsState.value.hasUsedRequestUpdate) {
                context.saveHasUsedRequestUpdate()
            }

            val targetUserId = recommendUser.userProfile.userID
            val toastManager = getToastManagerForUser(targetUserId)
            // Gender value 1 picks the first pronoun; every other value picks the second.
            val targetName = if (recommendUser.userProfile.gender == 1) "他" else "她"

            profileRequestUpdateUseCase.requestByTargetUserId(targetUserId).onSuccess { requestResult ->
                when (requestResult) {
                    // Only a first-time request triggers the card animation. A repeat on the same
                    // day only shows a toast, and other results show nothing.
                    ProfileRequestUpdateResult.SentFirstTime -> {
                        _animationTrigger.emit(targetUserId)
                        toastManager.showToast(targetName + "的 Tara 收到了，会替你转达的！")
                    }
                    ProfileRequestUpdateResult.AlreadyRequestedToday -> {
                        toastManager.showToast("诶呀，明天再来吧！")
                    }
                    else -> Unit
                }
            }.onFailure {
                toastManager.showToast(context.getString(R.string.network_error))
            }
        }
    }

    fun setMomentTextExpandId(momentId: String, isExpanded: Boolean) {
        _momentTextExpandedIds.update { current ->
            if (isExpanded) current + momentId else current - momentId
        }
    }

    internal fun stopActiveAutoConnect(reason: DiscoverAutoConnectStopReason) {
        // Pacing is released even when nothing is active. The stop itself runs only when the
        // coordinator or the mirror still shows an active run or a terminal suggestion.
        val session = _autoConnectSessionState.value
        clearAutoConnectTerminalPacing(session)
        if (!autoConnectCoordinator.state.isActive && !session.isActive && session.terminalSuggestion == null) return
        autoConnectJob?.cancel()
        autoConnectJob = null

        viewModelScope.launch {
            stopActiveAutoConnectNonCancellable(reason = reason)
        }
    }

    fun syncDiscoverUserCardStatistic(index: Int) {
        // A page index with no feed resets the tracker instead of tracking a user.
        val currentUserId = _userFeedsState.value.userFeeds.getOrNull(index)?.userProfile?.userID
        if (currentUserId == null) {
            discoverUserCardStatisticTracker.reset()
        } else {
            discoverUserCardStatisticTracker.track(currentUserId)
        }
    }

    /**
     * This block comes after every property, and Kotlin runs initializers in declaration order, so
     * `loadFeeds` and the collectors see fully initialized state. Settings events reload the
     * feeds, and block events remove that user's feed.
     */
    init {
        // 加载 Discover 页面数据
        loadFeeds()
        loadCachedUserId()

        appEventBus.events
            .filter { it is AppRoute.SettingsRoute || it is AppRoute.BlockUser }
            .onEach { route ->
                when (route) {
                    is AppRoute.SettingsRoute -> {
                        // 重新加载 feed
                        loadFeeds()
                    }

                    is AppRoute.BlockUser -> {
                        AutoConnectLogger.logDebug(
                            "BlockUser userId=${AutoConnectLogger.lastSixChars(route.userId)}"
                        )
                        removeUserFeed(route.userId)
                    }

                    else -> {
                        // do noting
                    }
                }

            }
            .launchIn(viewModelScope)

        // 延迟后发送 LoginRoute2
        viewModelScope.launch {
            delay(1000) // 延迟1秒
            appEventBus.post(AppRoute.LoginRoute2)
        }

        // 监听 hasUsedRequestUpdate 状态
        context.getHasUsedRequestUpdateFlow()
            .onEach { hasUsed ->
                _userFeedsState.update { current ->
                    current.copy(hasUsedRequestUpdate = hasUsed)
                }
            }
            .launchIn(viewModelScope)

    }
}

/**
 * Pairs a target user with the batch it was recommended in, as carried by
 * `autoConnectRemovedTargets`.
 */
data class DiscoverAutoConnectRemoveTarget(
    val targetUserId: String,
    val batchId: String
)

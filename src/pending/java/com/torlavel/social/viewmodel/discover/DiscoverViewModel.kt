package com.torlavel.social.viewmodel.discover

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import socialmodel.Moment
import app.social.model.RouteChange
import socialmodel.UserDemand
import com.android.cs_service.track.EntryType
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectRepository
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import com.torlavel.social.autoconnect.AutoConnectTerminalKind
import com.torlavel.social.autoconnect.DiscoverAutoConnectCoordinator
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.ProfileAddTaraUseCase
import com.torlavel.social.data.conversation.ProfileRequestUpdateUseCase
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.model.UserInteractionType
import com.torlavel.social.model.presentation.UserDemandLoadState
import com.torlavel.social.ui.components.ContextualToastManager
import com.torlavel.social.viewmodel.profile.TaraDemandUserCase
import lorvanor.UserDemandPresentation
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.milliseconds

class DiscoverViewModel constructor(
	private val repository: SocialRepository,
	private val conversationRepository: ConversationRepository,
	private val context: Context,
	private val appEventBus: AppEventBus,
	private val userCase: TaraDemandUserCase,
	private val profileAddTaraUseCase: ProfileAddTaraUseCase,
	private val profileRequestUpdateUseCase: ProfileRequestUpdateUseCase,
	private val autoConnectGateway: AutoConnectRepository,
	private val savedStateHandle: SavedStateHandle = SavedStateHandle()
) : ViewModel() {

	private val _userFeedsState = MutableStateFlow(UserFeedsState())
	val userFeedsState: StateFlow<UserFeedsState> = _userFeedsState.asStateFlow()
	/**
	 * Countdown starts at 1500 ms.
	 */
	private val _countdownState = MutableStateFlow(CountdownState(1500.milliseconds))
	val countdownState: StateFlow<CountdownState> = _countdownState.asStateFlow()
	private val _needsRefresh = MutableStateFlow(false)
	val needsRefresh: StateFlow<Boolean> = _needsRefresh.asStateFlow()
	private var countdownJob: Job? = null

	private var foregroundFeedJob: Job? = null
	private var exitRefreshJob: Job? = null
	internal var nextRefreshTime = 0L
	private var lastViewedUserId: String? = null
	private val discoverUserCardStatisticTracker = ExploreReportHolder()

	private val toastManagers = ConcurrentHashMap<String, ContextualToastManager>()

	/**
	 * With no replay and one extra slot, a trigger emitted while no collector is active is lost,
	 * and a late collector never sees earlier triggers.
	 */
	private val _animationTrigger = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 1)
	val animationTrigger: SharedFlow<String> = _animationTrigger.asSharedFlow()
	private val _autoConnectSessionState = MutableStateFlow(DiscoverAutoConnectSessionState())
	val autoConnectSessionState: StateFlow<DiscoverAutoConnectSessionState> = _autoConnectSessionState.asStateFlow()
	/**
	 * Holds up to 64 step outcomes; on overflow the oldest are dropped so emitters never suspend.
	 */
	private val _autoConnectStepResults = MutableSharedFlow<AutoConnectStepOutcome>(
		replay = 0,
		extraBufferCapacity = 64,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)
	val autoConnectStepResults: SharedFlow<AutoConnectStepOutcome> = _autoConnectStepResults.asSharedFlow()
	/**
	 * Holds up to 8 prompts; the oldest are dropped on overflow.
	 */
	private val _autoConnectAlreadyExploredPrompts = MutableSharedFlow<String>(
		replay = 0,
		extraBufferCapacity = 8,
		onBufferOverflow = BufferOverflow.DROP_OLDEST
	)
	val autoConnectAlreadyExploredPrompts: SharedFlow<String> = _autoConnectAlreadyExploredPrompts.asSharedFlow()
	/**
	 * The coordinator runs in viewModelScope, so its work is cancelled when this ViewModel is
	 * cleared.
	 */
	private val autoConnectCoordinator = DiscoverAutoConnectCoordinator(
		context,
		viewModelScope,
		autoConnectGateway
	)
	private var autoConnectJob: Job? = null
	private val localAutoConnectExploredTargetIds = mutableSetOf<String>()
	/**
	 * Records UI step sequence numbers already handled, so the same step is not consumed twice.
	 */
	private val consumedAutoConnectUiStepSeqs = mutableSetOf<Int>()

	/**
	 * Volatile so a write from one thread is seen by reads on other threads.
	 */
	@Volatile
	private var performanceInitialRecommendResolved = false

	/**
	 * -1 means no scroll is pending.
	 */
	private val _pendingScrollPage = MutableStateFlow(-1)
	val pendingScrollPage: StateFlow<Int> = _pendingScrollPage.asStateFlow()
	private val _momentTextExpandedIds = MutableStateFlow<Set<String>>(emptySet())
	val momentTextExpandedIds: StateFlow<Set<String>> = _momentTextExpandedIds.asStateFlow()

	/**
	 * These maps are keyed by user id and hold one flow per user, so repeated lookups can share a
	 * flow instead of creating a new one.
	 */
	private val userMomentsStateFlows = ConcurrentHashMap<String, StateFlow<List<Moment>>>()
	private val freshMemoryMomentFlows = ConcurrentHashMap<String, MutableStateFlow<List<Moment>>>()
	private val userSharedStateFlows = ConcurrentHashMap<String, StateWithSharingJob>()

	private val userDemandPresentationsStateFlows = ConcurrentHashMap<String, StateFlow<UserDemandPresentation?>>()
	private val userDemandsStateFlows = ConcurrentHashMap<String, StateFlow<UserDemand?>>()
	private val userDemandLoadStateFlows = ConcurrentHashMap<String, MutableStateFlow<UserDemandLoadState>>()
	private val routeEvent: SharedFlow<RouteChange> = MutableSharedFlow()

	private var curPageIndex = 0
	private var shouldShowAutoConnectGuideConfirm = false
	private var shouldRetryAutoConnectGuideFinish = false
	private var autoConnectGuideFinishRequestInFlight = false
	private var pendingAutoConnectStartRequest: PendingAutoConnectStartRequest? = null
	private var lastAutoConnectFailedToastRunId: String? = null
	private var pendingFeedRefreshAfterAutoConnect = false

	/**
	 * Accepts the add-friend terminal of the active auto-connect session when it targets
	 * [targetUserId]; returns whether the accept succeeded.
	 */
	private suspend fun acceptAutoConnectAddFriendIfMatched(targetUserId: String): Boolean {
		val session = _autoConnectSessionState.value
		// Every mismatch returns false without touching the coordinator, so callers can treat
		// false as "not an auto-connect accept" as well as a failed accept.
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
		// A differing payload target is logged but does not block the accept; only the session
		// target must match.
		if (terminal.targetUserId != null && terminal.targetUserId != targetUserId) {
			AutoConnectLogger.logDebug(
				"acceptAutoConnectAddFriend payload target differs from session target=${AutoConnectLogger.lastSixChars(
					targetUserId
				)} terminal=${AutoConnectLogger.lastSixChars(terminal.targetUserId)}"
			)
		}
		// Pacing is cleared before execute, using the session snapshot taken above, so the accept
		// is not held back by the terminal's pacing.
		clearAutoConnectTerminalPacing(session)
		// Passing null accepts the current terminal instead of submitting a new step; the result
		// is a Result, so failure is logged instead of thrown.
		val result = autoConnectCoordinator.execute(null)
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
		// The coordinator's state is copied back whether execute succeeded or failed, so observers
		// see the post-attempt session either way.
		_autoConnectSessionState.value = autoConnectCoordinator.state
		// Runs only after the session state is republished, so a feed refresh deferred during the
		// auto-connect session starts against the updated session.
		flushPendingFeedRefreshAfterAutoConnect()
		return result.isSuccess
	}

	/**
	 * Accepts the like terminal of the active auto-connect session when it matches
	 * [targetUserId] and the moment [momentId].
	 */
	private suspend fun acceptAutoConnectLikeIfMatched(targetUserId: String?, momentId: String) {
		// Blank and null targets are treated alike, so an empty id never matches a session.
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
		// All of entry type, entry id and interaction type must match before a like is accepted; a
		// like on another moment of the same target is ignored.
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
		// Unlike the add-friend path, the outcome is not returned; callers learn it only through
		// the republished session state.
		autoConnectCoordinator.execute(null)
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
		// Republished after both success and failure, as in the add-friend path.
		_autoConnectSessionState.value = autoConnectCoordinator.state
		flushPendingFeedRefreshAfterAutoConnect()
	}
}

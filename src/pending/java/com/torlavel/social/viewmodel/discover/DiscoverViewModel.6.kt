package com.torlavel.social.viewmodel.discover

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.profile.ConversationVisibility
import app.profile.ViewerContext
import socialmodel.MessageNotice
import socialmodel.Moment
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectLogger.lastSixChars
import com.torlavel.social.autoconnect.DiscoverAutoConnectCoordinator
import com.torlavel.social.autoconnect.DiscoverAutoConnectStartResult
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiscoverViewModel(application: Application) : ViewModel() {

    companion object {
        private const val TAG = "DiscoverViewModel"
        private const val ENABLE_RANDOM_ENCOUNTER_EVENT_LOG = false
        private const val ENABLE_DISCOVER_LIFECYCLE_LOG = false
        /**
         * Number of remaining items at which loading the next page is triggered.
         */
        private const val LOAD_MORE_TRIGGER_THRESHOLD = 20
        private const val ENABLE_DISCOVER_REFRESH_LOG = false
        private const val RANDOM_ENCOUNTER_TITLE = "随机邂逅"
        private const val COUNTDOWN_INTERVAL_MS = 1000L
        /**
         * Exposure events carry this window as debounceWindowMs, so repeats of the same dedupKey
         * within 1000 ms can be merged.
         */
        private const val PRIVATE_BATCH_EXPOSURE_DEBOUNCE_MS = 1000L
        private const val VIEWED_AUTO_CONNECT_TARGETS_PREFS =
            "discover_auto_connect_stream_explored_targets"
        private const val VIEWED_AUTO_CONNECT_TARGETS_KEY =
            "discover_auto_connect_stream_explored_targets"
        private const val AUTO_CONNECT_INVALID_KEY = "autoConnect_invalid"
        private const val AUTO_CONNECT_INVALID_VALUE = "1"
    }
    // 依赖注入
    @Inject
    lateinit var forYouApiUseCase: ForYouApiUseCase
    @Inject
    lateinit var loadDiscoverMomentsUseCase: LoadDiscoverMomentsUseCase
    @Inject
    lateinit var loadNextDiscoverMomentsUseCase: LoadNextDiscoverMomentsUseCase

    @Inject
    lateinit var observeDiscoverMomentsUseCase: ObserveDiscoverMomentsUseCase

    @Inject
    lateinit var discoverCountdownUseCase: DiscoverCountdownUseCase

    @Inject
    lateinit var getFeedMomentsUseCase: GetFeedMomentsUseCase
    @Inject
    lateinit var getPublicProfileFeedUseCase: com.torlavel.social.usecase.profile.GetPublicProfileFeedUseCase
    @Inject
    lateinit var userPreferences: UserPreferences
    @Inject
    lateinit var userVectorRepository: UserVectorRepository
    @Inject
    lateinit var magicSkillWordRepository: MagicSkillWordRepository
    @Inject
    lateinit var guideLineStateRepository: GuideLineStateRepository
    @Inject
    lateinit var discoverAutoConnectRepository: DiscoverAutoConnectRepository
    @Inject
    lateinit var authManager: AuthManager

    private val context: Context = application.applicationContext

    // 私有化 MutableStateFlow
    private val _uiState = MutableStateFlow(DiscoverUiState())
    // 暴露只读的 StateFlow 给 UI 或 Activity 观察
    val uiState: StateFlow<DiscoverUiState> = _uiState.asStateFlow()

    /**
     * extraBufferCapacity lets tryEmit succeed without a collector until the buffer fills; with 16
     * slots, 16 exposure events can queue before further emits are dropped or suspend.
     */
    private val _batchExposureEvents = MutableSharedFlow<DiscoverBatchExposureEvent>(extraBufferCapacity = 16)
    val batchExposureEvents: SharedFlow<DiscoverBatchExposureEvent> = _batchExposureEvents.asSharedFlow()
    private val batchExposureGuard = DiscoverFeedBatchExposureGuard()

    /**
     * Only one action result is buffered, so a slow collector sees at most one pending result.
     */
    private val _autoConnectActionResults =
        MutableSharedFlow<DiscoverAutoConnectActionResult>(extraBufferCapacity = 1)
    val autoConnectActionResults: SharedFlow<DiscoverAutoConnectActionResult> =
        _autoConnectActionResults.asSharedFlow()

    private val _autoConnectRemovedTargets =
        MutableSharedFlow<DiscoverAutoConnectRemoveTarget>(extraBufferCapacity = 16)
    val autoConnectRemovedTargets: SharedFlow<DiscoverAutoConnectRemoveTarget> =
        _autoConnectRemovedTargets.asSharedFlow()

    private var autoConnectJob: Job? = null
    private var countdownJob: Job? = null
    private var pendingAutoConnectStartRequest: PendingAutoConnectStartRequest? = null
    /**
     * The runner always passes an empty batchId to startStream, whatever batch the session was
     * started with.
     */
    private val autoConnectCoordinator = DiscoverAutoConnectCoordinator(
        runner = DiscoverAutoConnectRunner {
            services().autoConnectRemoteDataSource
                .startStream(targetUserId = it, batchId = "")
                .toStreamResult()
        },
        onStepCompleted = {}
    )
    private val _autoConnectSessionState = MutableStateFlow(autoConnectCoordinator.state)

    data class DiscoverUiState(
        val visibleMoments: List<Moment> = emptyList(), // 对外展示的内容
        val pendingCount: Int = 0, // 待更新的数量
        val isLoading: Boolean = false,
        val isRefreshing: Boolean = false,
        val isLoadingMore: Boolean = false,
        val isNetworkRefreshing: Boolean = false,
        val showOnlyTara: Boolean = false, // 是否仅展示 Tara 的内容
        val onlineRequestCount: Int = 0,
        val magicSkillWordPlan: MagicSkillWordPlan? = null,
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
    private fun startAutoConnect(
        targetUserId: String,
        batchId: String,
        atTop: Boolean
    ) {
        // A blank batchId never reaches the coordinator; it is handled like an already explored
        // target.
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
        // The previous job is cancelled before the new one is launched, so at most one start
        // request is in flight at a time.
        previousJobSnapshot?.cancel()
        // The job is created LAZY and assigned to autoConnectJob before start(), so the catch
        // block's identity check sees this job as current; starting eagerly could let the failure
        // path run before the field is set and wrongly ignore it.
        autoConnectJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            val result = try {
                autoConnectCoordinator.startSession(
                    targetUserId = targetUserId,
                    batchId = batchId,
                    atTop = atTop
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // A failure is acted on only if this coroutine is still active and is still the
                // job held in autoConnectJob; a newer start request replaces the field, so a late
                // failure from an older run shows no toast and does not stop the newer session.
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
                // The session is stopped before the toast, so that a failed start leaves no active
                // session behind.
                autoConnectCoordinator.stopSession()
                AutoConnectLogger.logDebug(
                    "show failed toast reason=stream_exception target=${targetUserId.lastSixChars()} batch=${batchId.lastSixChars()} elapsedMs=${AutoConnectLogger.nowMillis() - clickTimestampMs}"
                )
                InteractionUiHelper.showToast(context, "Tara突然累了，你自己刷一会吧...")
                return@launch
            }
            // The session state is published before the result is handled, so
            // activeAutoConnectImagePreviewRunId sees the new run even if a branch below returns
            // early.
            _autoConnectSessionState.value = autoConnectCoordinator.state
            when (result) {
                DiscoverAutoConnectStartResult.Started -> {
                    // A session can report Started while already holding a failed event; in that
                    // case only the failure toast is shown and the started log is skipped.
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
        // Only one countdown runs at a time; a new start cancels the previous timer.
        countdownJob?.cancel()
        countdownJob =
            viewModelScope.launch {
                discoverCountdownUseCase(
                    source = source,
                    countdownTime = nextTimeSec,
                    trigger = interval,
                    onTick = { sec ->
                        _uiState.update { it.copy(nextTimeSec = sec) }
                    },
                    onFinish = {
                        _uiState.update { it.copy(nextTimeSec = 0) }
                        if (!_uiState.value.isRefreshing) {
                            refreshMomentsFromDataBase(DiscoverRefreshStrategy.AUTO)
                        } else {
                            _uiState.update { it.copy(pendingCount = -1) }
                        }
                    }
                )
            }
    }

    /**
     * The pending request is cleared before starting, so a repeated guide confirmation cannot
     * start the same request twice.
     */
    private fun startPendingAutoConnectAfterGuideConfirm() {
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
        // NonCancellable lets the stop and state publish finish even when the calling coroutine is
        // being cancelled, for example while the ViewModel is cleared; a failed stop is logged and
        // the state is still published.
        withContext(NonCancellable) {
            autoConnectCoordinator.stopSession().onFailure { error ->
                AutoConnectLogger.logError(
                    "stopFailed",
                    "reason=$reason ${AutoConnectLogger.describeError(error)}"
                )
            }
            _autoConnectSessionState.value = autoConnectCoordinator.state
            AutoConnectLogger.logInfo("stop", "reason=$reason")
        }
    }

    private fun MessageNotice.toUserFeedUiModel(): UserFeedUiModel {
        return UserFeedUiModel(
            userProfile = userProfile,
            agentConfig = agentConfig,
            skillCard = skillCard,
            addedAddressBook = relationshipContainer?.addedAddressBook ?: addedAddressBook,
            relationStage = relationshipContainer?.relationStage,
            addressBookRefresh = relationshipContainer?.addedAddressBook,
            recReason = recReason,
            canAutoConnect = canAutoConnect && !hasAutoConnectExploredLocally(userProfile.userID),
            batchId = batchId,
            userDemand = userDemand
        )
    }

    /**
     * Moments are filtered as seen by an anonymous viewer, whoever the current user is.
     */
    private fun visibleDiscoverMoments(moments: List<Moment>): List<Moment> {
        return moments.filter { moment ->
            ConversationVisibility.canViewConversation(
                ownerUserId = moment.userId,
                riskInfo = moment.riskInfo,
                viewerContext = ViewerContext.AnonymousViewer
            )
        }
    }

    /**
     * A run id is returned only for this target: while the session is active, or after it ended
     * with no error and this run completed last. Otherwise the result is null.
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

}

private data class CachedRelationshipPageState(
    val momentsByPostId: Map<String, Moment>,
    val orderedPostIds: List<String>,
    val addedMomentIds: Set<String>,
    val latestMomentLoadPrams: LoadDiscoverMomentsUseCase.DiscoverMomentsLoadParams?
)

data class DiscoverBatchExposureEvent(
    val payload: RecEventPayload,
    val dedupKey: String,
    val debounceWindowMs: Long
)

data class DiscoverAutoConnectRemoveTarget(
    val targetUserId: String,
    val batchId: String
)

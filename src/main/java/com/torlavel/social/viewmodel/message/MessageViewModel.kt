/*
 * Backs the message home screen. It combines repository conversation rows with the signed-in user
 * to publish a home state, and queues avatar prewarming for that account. It runs a conversation
 * refresh one job at a time, and records each outcome in a refresh state that feeds back into that
 * home state. Opening a conversation is a sequence: beginConversationOpen, then
 * prepareConversationOpen, then either commitConversationOpenIfLatest or
 * rollbackConversationSnapshot. A home action is submitted through a per-account gate, and app
 * config and guide events update the screen flags and the guide overlay.
 */
package com.torlavel.social.viewmodel.message

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.android.basiclib.auth.UserManager
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.badge.BadgeCoordinator
import com.torlavel.social.badge.BadgeSyncReason
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationHomeRefreshTrigger
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.manager.OsStatusManager
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.AgentType
import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.performance.HelpChatPageRequestOwner
import com.torlavel.social.performance.PerformanceHelpChatLoadSnapshot
import com.torlavel.social.ui.navigation.resolveConversationRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationActionState
import com.torlavel.social.viewmodel.conversation.ConversationHomeAccountEpoch
import com.torlavel.social.viewmodel.conversation.ConversationHomeAvatarPrewarmer
import com.torlavel.social.viewmodel.conversation.ConversationHomeState
import com.torlavel.social.viewmodel.conversation.ConversationOpenCoordinator
import com.torlavel.social.viewmodel.conversation.ConversationOpenPreparation
import com.torlavel.social.viewmodel.conversation.ConversationOpenRequest
import com.torlavel.social.viewmodel.conversation.ConversationUpgradePromptState
import com.torlavel.social.viewmodel.conversation.buildConversationHomeItems
import logging.AppLogger
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import android.util.Log

/**
 * Its collaborators are injected, while the prompt controller, open coordinator, submission gate
 * and refresh bookkeeping are created and owned here.
 */
class MessageViewModel internal constructor(
    private val repository: SocialRepository,
    private val conversationRepository: ConversationRepository,
    private val conversationHomeAvatarPrewarmer: ConversationHomeAvatarPrewarmer,
    private val appEventBus: AppEventBus,
    private val osStatusManager: OsStatusManager,
    private val badgeCoordinator: BadgeCoordinator,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Holds the search-by-id flag and the two guide flags; init sets them from app config, and
     * jumpToTaraChat clears showChatGuide.
     */
    private val _uiState = MutableStateFlow(MessageUiState())
    val uiState: StateFlow<MessageUiState> = _uiState.asStateFlow()

    /**
     * The controller is built inside this view model rather than injected, and its state is
     * exposed unchanged as conversationUpgradePromptState.
     */
    private val conversationUpgradePromptController = MessageTabViewModel()
    /**
     * One coordinator instance is shared by begin, commitIfLatest and invalidate, so they all act
     * on the same latest request.
     */
    private val conversationOpenCoordinator = ConversationOpenCoordinator()
    val conversationUpgradePromptState: StateFlow<ConversationUpgradePromptState> =
        conversationUpgradePromptController.state

    val currentAgentConfig = repository.currentAgentConfig

    val currentUserProfile = repository.currentUserProfile

    // Unread count for Tara observation chat
    val taraObservationUnreadCount = repository.taraObservationUnreadCount

    /**
     * Receives every home action together with the owning account id and the room item id.
     */
    private val conversationHomeActionSubmissionGate = ConversationHomeActionSubmissionGate()
    /**
     * Each new value re-subscribes observeHomeItems through flatMapLatest, so a refresh-state
     * change pairs the latest rows with the new flags.
     */
    private val conversationHomeRefreshState = MutableStateFlow(ConversationHomeRefreshState())
    /**
     * Kept so that refreshConversationHome can skip a call while an earlier refresh is still
     * active.
     */
    private var conversationHomeRefreshJob: Job? = null

    /**
     * Wraps the paged refresh in trackPage, and is built from the saved state handle.
     */
    private val helpChatPageRequestOwner = HelpChatPageRequestOwner(
        savedStateHandle = savedStateHandle
    )
    /**
     * Reset to Loading when each refresh starts, then set to Success or Failure by its outcome.
     */
    private val _performanceHelpChatLoadSnapshot = MutableStateFlow(PerformanceHelpChatLoadSnapshot.Loading)
    internal val performanceHelpChatLoadSnapshot: StateFlow<PerformanceHelpChatLoadSnapshot> =
        _performanceHelpChatLoadSnapshot.asStateFlow()

    // OS status from OsStatusManager
    val currentOsState = osStatusManager.currentOsState
    // Strip leading "Tara" prefix
    val currentOsStatusName = currentOsState.map {
        // For example, "Tara Busy" becomes "Busy", while "Tara" or "Tara  " becomes blank and so
        // null; a null state also maps to null.
        it?.displayText?.removePrefix("Tara")?.trimStart()?.ifBlank { null }
    }.distinctUntilChanged().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        null
    )
    // IM connection status forwarded directly from repository
    val imStatus = repository.imStatus

    // Conversation home state
    @OptIn(ExperimentalCoroutinesApi::class)
    val conversationHomeState: StateFlow<ConversationHomeState> = combine(
        conversationHomeRefreshState
            .flatMapLatest { refreshState ->
                conversationRepository.observeHomeItems().map { items -> items to refreshState }
            }
            .buffer(0),
        currentUserProfile.map { it?.userID }.distinctUntilChanged()
    ) { (items, refreshState), currentUserId ->
        val currentAccountId = currentUserId?.trim()?.takeIf { it.isNotEmpty() && it == UserManager.getUserId()?.trim() }
        // Rows are built from the raw profile id even when the ids do not match, but in that case
        // no account epoch is attached.
        val homeItems = buildConversationHomeItems(currentUserId, items)
        // The epoch exists only when the trimmed profile id is non-empty and equals the trimmed
        // UserManager id, so " u1 " and "u1" match; on a mismatch nothing is prewarmed and
        // accountEpoch is null.
        val accountEpoch = currentAccountId?.let(::ConversationHomeAccountEpoch)
        // The avatar queue is keyed to the prewarmer's current epoch under the prewarmer's own
        // lock. This happens on every emission, before any new rows are submitted, so work queued
        // for a previous account is dropped.
        synchronized(conversationHomeAvatarPrewarmer.lock) {
            conversationHomeAvatarPrewarmer.queue.setOwnerKey(
                conversationHomeAvatarPrewarmer.currentAccountEpoch()
            )
        }
        // Rows are submitted under the epoch of this emission only after the queue has been
        // rekeyed above.
        accountEpoch?.let { epoch ->
            conversationHomeAvatarPrewarmer.submitRows(homeItems, epoch)
        }
        // Sharing is Lazily, so the combine starts at the first subscriber and then stays active
        // for the life of viewModelScope.
        ConversationHomeState(
            rows = homeItems,
            isRefreshing = refreshState.isRefreshing,
            errorMessage = refreshState.errorMessage,
            accountEpoch = accountEpoch,
            initialViewportPending = refreshState.initialViewportPending,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = ConversationHomeState()
    )

    // 分页大小 - 每页加载100个会话
    private val pageSize = 100

    /**
     * The config collector runs in its own coroutine, so the first refresh below starts
     * immediately rather than after config arrives.
     */
    init {
        viewModelScope.launch {
            repository.appConfigFlow.collect { config ->
                config?.let {
                    // This is true only when an entry of the Chat type exists with finished ==
                    // false; a null list, a missing entry or a null finished all give false.
                    val showChatGuide = config.noviceGuideStatus?.firstOrNull {
                        it.type == NoviceGuideType.Chat.value
                    }?.finished == false

                    val showTaraGuide = config.noviceGuideStatus?.firstOrNull {
                        it.type == NoviceGuideType.MutualTaraGroup.value
                    }?.finished == false

                    _uiState.update {
                        it.copy(showSearchUid = config.searchByIdAvailable, showTaraGuide = showTaraGuide, showChatGuide = showChatGuide)
                    }

                    // Only the show event is posted here; jumpToTaraChat posts the hide event.
                    if (showChatGuide) {
                        appEventBus.post(AppRoute.AppGuideShadow(true))
                    }
                }
            }
        }

        refreshConversationHome(ConversationHomeRefreshTrigger.MESSAGE_SCREEN_INIT)
    }

    /**
     * The request returned here is the one later passed to prepare, commit or rollback.
     */
    fun beginConversationOpen(sessionId: String): ConversationOpenRequest = conversationOpenCoordinator.begin(sessionId)

    /**
     * The commit caches the snapshot only when one was prepared, keyed by the session id and
     * request id; the result reports whether the coordinator accepted the commit.
     */
    fun commitConversationOpenIfLatest(
        preparation: ConversationOpenPreparation,
        canCommit: () -> Boolean,
    ): Boolean = conversationOpenCoordinator.commitIfLatest(
        preparation = preparation,
        canCommit = canCommit,
        commit = {
            preparation.snapshot?.let { snapshot ->
                conversationRepository.cacheConversationSnapshot(
                    accountId = preparation.request.sessionId,
                    requestId = preparation.request.id,
                    rawSnapshot = snapshot,
                )
            }
        },
    )

    /**
     * Clears the flag that a successful, still-authorized refresh sets to true.
     */
    fun consumeConversationHomeInitialViewport() {
        conversationHomeRefreshState.update { it.copy(initialViewportPending = false) }
    }

    /**
     * Makes the pending request stale, so a later commitIfLatest for it can be refused.
     */
    fun invalidatePendingConversationOpen() {
        conversationOpenCoordinator.invalidate()
    }

    /**
     * Calls prepare on the coordinator type, not the shared instance; it loads the snapshot for
     * the session id and waits on the supplied IME hook.
     */
    suspend fun prepareConversationOpen(
        request: ConversationOpenRequest,
        awaitIme: suspend () -> Unit,
    ): ConversationOpenPreparation = ConversationOpenCoordinator.prepare(
        request = request,
        loadSnapshot = { conversationRepository.prepareConversationSnapshot(accountId = request.sessionId) },
        awaitIme = awaitIme,
    )

    /**
     * Uses the same session id and request id pair that the commit caches under.
     */
    fun rollbackConversationSnapshot(preparation: ConversationOpenPreparation) {
        conversationRepository.rollbackConversationSnapshot(
            accountId = preparation.request.sessionId,
            requestId = preparation.request.id,
        )
    }

    /**
     * 打开Tara聊天室
     */
    fun jumpToTaraChat(navController: NavController) {
        // The overlay and the chat guide are dismissed before the user lookups, so they stay
        // dismissed even if the lookups end the coroutine early.
        viewModelScope.launch {
            appEventBus.post(AppRoute.AppGuideShadow(false))

            _uiState.update {
                it.copy(showChatGuide = false)
            }
            val userId = repository.getUserId()
            // A missing user info or a missing route ends the coroutine quietly, without
            // navigating.
            val userInfo = repository.getUserInfo(userId) ?: return@launch

            val conversationRoute = resolveConversationRoute(
                conversationRepository,
                userId,
                userInfo.userProfile.userID,
                userInfo.agentConfig.agentId,
                AgentType.Social.value,
            ) ?: return@launch

            navController.navigateWithDefaultDelay(conversationRoute)
        }
    }

    /**
     * 刷新会话首页：分页拉取全部会话，已有刷新任务进行中时跳过。
     */
    fun refreshConversationHome(
        trigger: ConversationHomeRefreshTrigger = ConversationHomeRefreshTrigger.MESSAGE_SCREEN_INIT,
    ) {
        // An active job causes this call to be dropped rather than queued, and the skip is logged
        // at WARN.
        if (conversationHomeRefreshJob?.isActive == true) {
            AppLogger.log(
                TAG,
                "conversation_home_refresh event=decision mode=automatic trigger=$trigger decision=skip " +
                    "reason=viewModelJobActive",
                priority = Log.WARN
            )
            return
        }
        conversationHomeRefreshJob = viewModelScope.launch {
            // Captures the account at the start, using an empty string when no id is set, so the
            // result can be checked against the account that is signed in at the end.
            val accountId = UserManager.getUserId()?.trim().orEmpty()
            val refreshOwner = ConversationHomeRefreshOwner(accountId)
            AppLogger.log(TAG, "refreshConversationHome start pageSize=$pageSize", priority = Log.INFO)
            _performanceHelpChatLoadSnapshot.value = PerformanceHelpChatLoadSnapshot.Loading
            conversationHomeRefreshState.update {
                it.copy(isRefreshing = true, errorMessage = null)
            }
            // trackPage yields a Result. On failure the error key and the Failure snapshot are
            // published and the coroutine stops; a badge sync is requested only on success.
            helpChatPageRequestOwner.trackPage {
                conversationRepository.refreshHomeAllPagesCoalesced(
                    pageSize,
                    trigger,
                )
            }.onFailure {
                conversationHomeRefreshState.update {
                    it.copy(
                        isRefreshing = false,
                        errorMessage = "conversation_home_refresh_failed",
                    )
                }
                _performanceHelpChatLoadSnapshot.value = PerformanceHelpChatLoadSnapshot.Failure
                return@launch
            }.onSuccess {
                badgeCoordinator.requestBadgeSync(BadgeSyncReason.MESSAGE_HOME_REFRESH)
            }
            // If the account changed during the refresh, the spinner and error are cleared, but
            // the initial viewport is not marked pending and the snapshot is left at Loading.
            val currentAccountId = UserManager.getUserId()?.trim()
            if (!refreshOwner.isAuthorizedForRefresh(currentAccountId)) {
                conversationHomeRefreshState.update {
                    it.copy(isRefreshing = false, errorMessage = null)
                }
                return@launch
            }
            // Setting initialViewportPending tells the screen to position its list once;
            // consumeConversationHomeInitialViewport then clears it.
            conversationHomeRefreshState.update {
                it.copy(
                    isRefreshing = false,
                    errorMessage = null,
                    initialViewportPending = true,
                )
            }
            _performanceHelpChatLoadSnapshot.value = PerformanceHelpChatLoadSnapshot.Success
        }
    }

    /**
     * When called without an argument, it passes false as the eligibility input.
     */
    fun updateConversationUpgradePromptInputs(
        isIm3Eligible: Boolean = false
    ) {
        conversationUpgradePromptController.updateInputs(isIm3Eligible)
    }

    fun onMessageTabClickedByUser() {
        conversationUpgradePromptController.onMessageTabClickedByUser()
    }

    fun onUpgradePromptShown() {
        // Acts only while the prompt state says it should show, and then finishes the
        // MutualTaraGroup guide, the same type that init reads for showTaraGuide.
        if (conversationUpgradePromptController.state.value.shouldShowUpgradePrompt) {
            conversationUpgradePromptController.onUpgradePromptShown()

            viewModelScope.launch {
                repository.finishGuide(NoviceGuideType.MutualTaraGroup.value)
            }
        }
    }

    fun onUpgradePromptDismissed() {
        conversationUpgradePromptController.onUpgradePromptDismissed()
    }

    fun performConversationHomeAction(
        actionState: ConversationActionState,
        action: ConversationHomeAction,
    ) {
        // Without a profile or with a blank id, the action is dropped with no feedback.
        val currentAccountId = currentUserProfile.value?.userID?.trim()?.takeIf(String::isNotEmpty) ?: return
        // The decision callback is a no-op; after acceptance, statistics are recorded only for
        // MarkRead and Hide.
        conversationHomeActionSubmissionGate.submit(
            scope = viewModelScope,
            ownerUserId = currentAccountId,
            roomItemId = actionState.roomItemId,
            action = action,
            onDecision = { },
            onAccepted = {
                when (action) {
                    ConversationHomeAction.MarkRead -> StatisticManager.onConversationMarkRead(actionState.serviceTarget.sessionId)
                    ConversationHomeAction.Hide -> StatisticManager.onConversationHide(actionState.serviceTarget.sessionId)
                    else -> Unit
                }
            },
            perform = {
                conversationRepository.performConversationHomeAction(
                    actionState.roomItemId,
                    actionState.serviceTarget,
                    action,
                )
            }
        )
    }

    /**
     * Runs the suspend refresh in viewModelScope, so leaving the screen cancels it.
     */
    fun refreshOsList() {
        viewModelScope.launch {
            osStatusManager.refreshOsList()
        }
    }

    fun retryConnect() {
        repository.retryWebSocketConnect()
    }

    /**
     * Reuses the single-job refresh with the error-retry trigger, so it is skipped while a refresh
     * is running.
     */
    fun loadInitialSessions() {
        refreshConversationHome(ConversationHomeRefreshTrigger.MESSAGE_ERROR_RETRY)
    }

    private companion object {
        /**
         * Log tag used by the refresh logging.
         */
        const val TAG = "MessageViewModel"
    }
}

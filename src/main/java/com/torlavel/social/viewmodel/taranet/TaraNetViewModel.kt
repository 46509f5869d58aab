/*
 * Drives the TaraNet help-card screen by turning the repository's active demand feed queue into a
 * UI state of at most three cards, a top card and a total count. Three sources, page activity,
 * card obscuring and the UI state, are combined and handed to a card visibility tracker, whose
 * events become show and exit statistics and behavior reports. Page activity and obscuring come
 * from lifecycle decisions, which a gate produces from app foreground state and whether the detail
 * route is on top; a decision can also start expired-card cleanup. Send, skip, inbox-read and
 * navigation actions go to the repositories, and startTaraHelpDetailSession registers this
 * instance as the session owner until onCleared ends it. Target user IDs gather in memory and
 * reach the data store only through saveChatUserIdToCache.
 */
package com.torlavel.social.viewmodel.taranet

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.social.model.AgentConfig
import app.social.model.DemandFeedCard
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.AppGlobals
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationMessageSender
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.MainTaraSessionIdResolver
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppLifecycleObserver
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.EntitlementType
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.navigateDebounced
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The instance itself is passed to the repository as the owner key for the help detail session, so
 * begin, owner updates and end all refer to the same object.
 */
class TaraNetViewModel(
    private val repository: SocialRepository,
    private val conversationRepository: ConversationRepository,
    private val mainTaraSessionIdResolver: MainTaraSessionIdResolver,
    private val messageSender: ConversationMessageSender,
    private val appEventBus: AppEventBus,
    // 应用全局生命周期；用于跟踪 App 前后台状态。
    private val appLifecycleObserver: AppLifecycleObserver
) : ViewModel() {


    // 全局的当前 Agent 状态
    val myAgentConfig: StateFlow<AgentConfig?> = repository.getCurrentAgentConfig()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * A null feedCards means the card list has not arrived yet; an empty list means it has arrived
     * with no cards. The combine collector treats these two cases differently.
     */
    private val _taraNetUiState = MutableStateFlow(TaraNetUiState())
    val taraNetUiState: StateFlow<TaraNetUiState> = _taraNetUiState.asStateFlow()

    // 需要产生互动的用户id集合
    private val toChatUserIdSet = mutableSetOf<String>()

    // 空态展示曝光只做一次，出现卡片或页面不可见后重置。
    private var emptyDemandFeedShowReported = false

    // Detail 路由是否位于栈顶发生变化时，重新计算页面可见性。
    fun onDetailRouteTopChanged(isTop: Boolean) {
        // The gate's visible flag is set first so that the decision returned by consumePending
        // reflects the new top-of-stack state.
        detailLifecycleTracker.visible = isTop
        applyDetailLifecycleDecision(detailLifecycleTracker.consumePending())
    }

    /**
     * This is set by the first startTaraHelpDetailSession call, so any later call counts as a
     * re-entry and keeps the current top card during cleanup.
     */
    private var taraHelpDetailSessionStarted = false

    // 卡片级曝光状态跟踪
    private val cardVisibilityTracker = HelpCardVisibilityTracker()

    /**
     * The gate is seeded with the foreground value at construction, so decisions taken before the
     * first collector emission already match the app's real state.
     */
    private val detailLifecycleTracker = ConsumableActionGate(
        // 初始值取 App 当前是否在前台。
        enabled = appLifecycleObserver.isAppInForeground.value
    )

    // pageVisible: 控制帮帮卡片的展示曝光埋点。
    // cardObscured: 卡片遮罩状态，用于卡片级 Enter / Exit 埋点。
    private val _isPageActive = MutableStateFlow(false)
    /**
     * Both flows start false, so no card counts as visible until the first lifecycle decision is
     * applied.
     */
    private val _isCardObscured = MutableStateFlow(false)

    init {
        // 跟随 App 前后台状态更新详情页可见性。
        viewModelScope.launch {
            // If the foreground value matches the gate, only the pending decision is consumed.
            // Otherwise the gate is switched. For example, if the detail route is on top when the
            // app goes to the background, visibleBeforeDisabled becomes true and enabled becomes
            // false.
            appLifecycleObserver.isAppInForeground.collect { isAppInForeground ->
                val tracker = detailLifecycleTracker
                val decision = if (tracker.enabled == isAppInForeground) {
                    tracker.consumePending()
                } else {
                    if (!isAppInForeground) {
                        // 退到后台时记住当时的栈顶状态
                        tracker.visibleBeforeDisabled = tracker.visible
                    }
                    tracker.enabled = isAppInForeground
                    tracker.consumePending()
                }
                applyDetailLifecycleDecision(decision)
            }
        }
        // 从 Repository 的活跃队列读取帮帮卡片。
        viewModelScope.launch {
            // The first card of each emission is treated as the top card, and its owner's user ID,
            // or null when the list is empty, becomes the session's current owner.
            repository.getActiveDemandFeedsFlow().collect { cards ->
                val remoteTopCard = cards.firstOrNull()
                val remoteCurrentOwnerId = remoteTopCard?.ownerProfile?.userID
                // 先把当前 owner 交给 Repository，再发布 UI 状态。
                repository.updateTaraHelpDetailSessionCurrentOwner(this@TaraNetViewModel, remoteCurrentOwnerId)
                // With five active cards, feedCards holds the first three and totalCount is 5. An
                // empty emission gives an empty list with a null top card, which drives the
                // empty-state branch below.
                _taraNetUiState.update { state ->
                    state.copy(
                        feedCards = cards.take(3),
                        currentTopCard = remoteTopCard,
                        totalCount = cards.size
                    )
                }
            }
        }

        // 统一卡片可见性链路：页面可见、遮罩和 UI 状态合并后分发卡片曝光事件。
        viewModelScope.launch {
            // Any change in the three sources re-runs the block, including unrelated state changes
            // such as isTextSending, so updateVisibleCard can receive the same arguments
            // repeatedly. Only the event list it returns decides what gets reported.
            combine(
                _isPageActive,
                _isCardObscured,
                _taraNetUiState
            ) { isPageActive, isCardObscured, uiState ->
                Triple(isPageActive, isCardObscured, uiState)
            }.collect { (isPageActive, isCardObscured, uiState) ->
                if (uiState.feedCards == null) {
                    // 尚未拿到卡片列表时按不可见处理。
                    emptyDemandFeedShowReported = false
                    dispatchCardVisibilityEvents(
                        cardVisibilityTracker.updateVisibleCard(
                            cardId = null,
                            pageVisible = false,
                            cardObscured = true
                        )
                    )
                } else {
                    // A card counts as visible only while the page is active and not obscured; an
                    // obscured card on an active page is not visible.
                    val isVisibleState = isPageActive && !isCardObscured
                    val currentCardId = uiState.currentTopCard?.cardId
                    dispatchCardVisibilityEvents(
                        cardVisibilityTracker.updateVisibleCard(
                            cardId = currentCardId,
                            pageVisible = isVisibleState,
                            cardObscured = isCardObscured
                        )
                    )
                    // 页面可见但没有卡片时上报一次空态曝光。
                    if (isVisibleState && currentCardId == null) {
                        // The empty state is reported once per stretch, as a Click behavior with
                        // no card. The flag resets when a card appears, the page stops being
                        // visible, or feedCards is null.
                        if (!emptyDemandFeedShowReported) {
                            reportDemandFeedEvent(behaviorType = BehaviorType.Click.value, cardId = null)
                            emptyDemandFeedShowReported = true
                        }
                    } else {
                        emptyDemandFeedShowReported = false
                    }
                }
            }
        }
    }

    // 应用详情页生命周期决策：更新页面可见性和卡片遮罩状态，必要时清理过期卡片。
    private fun applyDetailLifecycleDecision(decision: TaraHelpDetailLifecycleDecision) {
        // Writing these flows feeds the combine collector, which recomputes card visibility from
        // them.
        _isPageActive.value = decision.pageVisible
        _isCardObscured.value = decision.cardObscured

        // Lifecycle-triggered cleanup passes null, so no card is exempt from expiry removal.
        if (decision.shouldClearExpired) {
            viewModelScope.launch {
                AiTestTimelineRecorder.record("tara_help", "expiry_cleanup", "started")
                repository.removeDemandExpired(null)
                AiTestTimelineRecorder.record("tara_help", "expiry_cleanup", "completed")
            }
        }
    }

    /**
     * Enter and Exit become show and hide statistics, Show becomes a Click behavior report for
     * that card, and any other event type is ignored.
     */
    private fun dispatchCardVisibilityEvents(events: List<TaraHelpCardVisibilityEvent>) {
        events.forEach { event ->
            when (event.type) {
                TaraHelpCardVisibilityEventType.Enter -> StatisticManager.onTaraNetCardShow(show = true, cardId = event.cardId)
                TaraHelpCardVisibilityEventType.Exit -> StatisticManager.onTaraNetCardShow(show = false, cardId = event.cardId)
                TaraHelpCardVisibilityEventType.Show -> reportDemandFeedEvent(BehaviorType.Click.value, event.cardId)
                else -> Unit
            }
        }
    }

    private suspend fun resolveMainTaraNetSearchRoute(): ConversationDetailRoute? {
        // 主页搜索走主会话；解析不到会话 ID 时返回 null。
        return mainTaraSessionIdResolver.resolve()?.let { sessionId ->
            ConversationDetailRoute(
                sessionId = sessionId,
                initialTaraEntitlementType = EntitlementType.TaraNet.value,
                isMainTaraAgentChat = true
            )
        }
    }

    /**
     * IDs are collected only when the app config's noticePublicBhvCnt is non-null and non-empty;
     * because the set dedupes, repeated chats with one user store a single entry.
     */
    private fun saveToChatUserId(targetUserId: String) {
        val config = repository.appConfigFlow.value?.noticePublicBhvCnt
        if (config.isNullOrEmpty()) return
        toChatUserIdSet.add(targetUserId)
        // 仅做临时缓存，由 saveChatUserIdToCache 统一持久化。
    }

    /**
     * The sending flag is raised before the send and lowered afterwards whatever the result. A
     * failure calls onSendFailure only, while a success reports the send, calls onSendSuccess,
     * caches the owner ID, removes the card locally and clears expired cards.
     */
    fun sendMessage(
        card: DemandFeedCard,
        onSendSuccess: () -> Unit,
        onSendFailure: () -> Unit = {}
    ) {
        viewModelScope.launch {
            AiTestTimelineRecorder.record("tara_help", "send_request", "accepted")
            _taraNetUiState.update { it.copy(isTextSending = true) }
            AiTestTimelineRecorder.record("tara_help", "send_surface", "sending")

            val sendResult = sendDemandFeedMessage(card)

            _taraNetUiState.update { it.copy(isTextSending = false) }
            if (sendResult.isSuccess) {
                AiTestTimelineRecorder.record("tara_help", "send_request", "succeeded")
            } else {
                AiTestTimelineRecorder.record("tara_help", "send_request", "failed")
            }
            AiTestTimelineRecorder.record("tara_help", "send_surface", "idle")

            // Returning here means a failed send leaves the card in the local queue and reports
            // nothing.
            if (sendResult.isFailure) {
                onSendFailure()
                return@launch
            }

            reportDemandFeedEvent(BehaviorType.DemandFeedSend.value, card.cardId)
            onSendSuccess()
            saveToChatUserId(card.ownerProfile.userID)
            // 发送成功后移除本地帮帮卡片。
            repository.removeDemandFeedLocally(card.cardId)
            // 清理过期的卡片。
            repository.removeDemandExpired(null)
        }
    }

    /**
     * Delegates to sendDemandFeedCard with this ViewModel's repository and sender; a failed Result
     * is what sendMessage treats as a send failure.
     */
    private suspend fun sendDemandFeedMessage(card: DemandFeedCard): Result<Unit> {
        return sendDemandFeedCard(
            card = card,
            conversationRepository = conversationRepository,
            messageSender = messageSender
        )
    }

    /**
     * Posting TaraNetRedDot(false) on the event bus is how the red dot gets cleared.
     */
    fun cleanTaraNetRedDot() {
        viewModelScope.launch {
            appEventBus.post(AppRoute.TaraNetRedDot(false))
        }
    }

    fun getCurrentUserId(): String = repository.getUserId()

    /**
     * The route needs the main session ID, so a failed lookup shows a network error toast instead
     * of navigating.
     */
    fun jumpToMainTaraNetSearch(navController: NavController) {
        viewModelScope.launch {
            val route = resolveMainTaraNetSearchRoute()
            if (route == null) {
                InteractionUiHelper.showToast(this, AppGlobals.getStringById(R.string.network_error))
            } else {
                navController.navigateWithDefaultDelay(route)
            }
        }
    }

    /**
     * The owner ID is cached before navigating. The card's draft message pre-fills the chat, the
     * card ID is sent as the source context, and the one-second debounce absorbs repeated taps.
     */
    fun jumpToTaraChat(navController: NavController, demandFeed: DemandFeedCard) {
        saveToChatUserId(demandFeed.ownerProfile.userID)
        navController.navigateDebounced(
            ConversationDetailRoute(
                targetUserId = demandFeed.ownerProfile.userID,
                isGroup = false,
                draftText = demandFeed.draftMessage,
                platform = PartialChatPlatform.TARA_NET.value,
                sourceContextType = EntryType.DemandFeed.value,
                sourceContextId = demandFeed.cardId
            ),
            debounceTime = 1000L
        )
    }

    /**
     * 将帮帮盒子条目标记为已读，并清除红点。
     */
    fun markTaraHelpBoxRead(boxItemId: String) {
        viewModelScope.launch {
            // The ID is trimmed, and an input such as "  " becomes null and marks nothing; the red
            // dot is cleared either way.
            val id = boxItemId.trim().takeIf { it.isNotBlank() }
            if (id != null) {
                conversationRepository.markInboxItemRead(id)
            }
            appEventBus.post(AppRoute.TaraNetRedDot(false))
        }
    }

    /**
     * 盒子详情页退出前先在本地标记已读，远端已读提交交给应用级 scope 执行。
     */
    fun markTaraHelpBoxReadBeforeExit(boxItemId: String, onLocalReadApplied: () -> Unit) {
        // The local mark completes before the remote call is handed to the app-level scope, so the
        // exit can proceed once onLocalReadApplied runs without waiting for the network.
        viewModelScope.launch {
            val id = boxItemId.trim().takeIf { it.isNotBlank() }
            if (id != null) {
                conversationRepository.markInboxItemReadLocally(id)
                repository.executeInAppScope {
                    conversationRepository.markInboxItemRead(id)
                }
            }
            appEventBus.post(AppRoute.TaraNetRedDot(false))
            onLocalReadApplied()
        }
    }

    /**
     * Skipping reports a DemandFeedSkip behavior for the card before removing it.
     */
    fun onSkipCard(card: DemandFeedCard) {
        viewModelScope.launch {
            reportDemandFeedEvent(BehaviorType.DemandFeedSkip.value, card.cardId)
            // 跳过后移除本地帮帮卡片，并清理过期的卡片。
            repository.removeDemandFeedLocally(card.cardId)
            repository.removeDemandExpired(null)
        }
    }

    // 业务埋点
    fun reportDemandFeedEvent(behaviorType: Int, cardId: String?) {
        // A null or empty cardId is sent as an empty list and any other value as a one-element
        // list. The DemandFeed entry type and the final true are always passed unchanged.
        viewModelScope.launch {
            // 卡片信息为非必传，空态时上报空列表。
            val singleCard = if (cardId.isNullOrEmpty()) emptyList() else listOf(cardId)
            repository.reportBehavior(behaviorType, EntryType.DemandFeed.value, singleCard, true)
        }
    }

    // 保存聊天用户ID到持久存储。
    fun saveChatUserIdToCache() {
        // With nothing cached, the method returns without touching the data store.
        if (toChatUserIdSet.isEmpty()) return
        viewModelScope.launch {
            val context = AppContextHolder.context
            val storageKey = stringSetPreferencesKey("tara_net_to_chat_uid_set")
            val currentSet = getTaraDataStore(context).mapDistinct(
                key = storageKey,
                defaultValue = emptySet()
            ).first()
            // The in-memory IDs are merged into the stored set, for example stored {a, b} plus
            // cached {b, c} gives {a, b, c}; the memory set is cleared only after the edit
            // finishes.
            val newSet = currentSet + toChatUserIdSet
            getTaraDataStore(context).edit { prefs ->
                prefs[storageKey] = newSet
            }
            toChatUserIdSet.clear()
        }
    }

    /**
     * 开始帮帮详情会话，同步当前卡片 owner 并清理过期卡片。
     */
    fun startTaraHelpDetailSession() {
        // 会话已开始时（再次进入）保留当前栈顶卡片，不将其作为过期卡片清理。
        val keepCardId = if (taraHelpDetailSessionStarted) _taraNetUiState.value.currentTopCard?.cardId else null
        // keepCardId is read before the flag is set, so the first call passes null and every later
        // call passes the current top card's ID.
        taraHelpDetailSessionStarted = true
        // The session begins before the owner update, and the owner may be null if the cards have
        // not loaded yet; the feed collector updates it again on every emission.
        repository.beginTaraHelpDetailSession(this)
        repository.updateTaraHelpDetailSessionCurrentOwner(
            owner = this,
            ownerUserId = _taraNetUiState.value.currentTopCard?.ownerProfile?.userID
        )
        viewModelScope.launch {
            AiTestTimelineRecorder.record("tara_help", "expiry_cleanup", "started")
            repository.removeDemandExpired(keepCardId)
            AiTestTimelineRecorder.record("tara_help", "expiry_cleanup", "completed")
        }
    }

    /**
     * The session is ended with the same owner object that began it.
     */
    override fun onCleared() {
        // 结束帮帮详情会话。
        repository.endTaraHelpDetailSession(this)
        super.onCleared()
    }

}

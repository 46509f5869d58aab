package com.torlavel.social.viewmodel.discover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.R
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.model.AgentType
import com.torlavel.social.ui.components.ContextualToastManager
import com.torlavel.social.ui.navigation.resolveConversationRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import socialmodel.UserDemand
import socialmodel.UserDemandEvent
import lorvanor.UserDemandPresentation
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DiscoverViewModel(
    private val repository: SocialRepository,
    private val conversationRepository: ConversationRepository,
) : ViewModel() {
    private var pendingFeedRefreshAfterAutoConnect = false
    @Volatile
    internal var performanceInitialRecommendResolved = false
    private val _userFeedsState = MutableStateFlow(UserFeedsState())
    val userFeedsState: StateFlow<UserFeedsState> = _userFeedsState.asStateFlow()
    val needsRefresh: StateFlow<Boolean> = MutableStateFlow(false)
    private val discoverUserCardStatisticTracker = ExploreReportHolder()
    private val toastManagers = ConcurrentHashMap<String, ContextualToastManager>()
    private val consumedAutoConnectUiStepSeqs: MutableSet<Int> = mutableSetOf()
    val pendingScrollPage: StateFlow<Int?> = MutableStateFlow<Int?>(null)
    val momentTextExpandedIds: StateFlow<Set<String>> = MutableStateFlow<Set<String>>(emptySet())
    private val userSharedStateFlows = ConcurrentHashMap<String, StateWithSharingJob>()
    private val userDemandPresentationsStateFlows =
        ConcurrentHashMap<String, StateFlow<UserDemandPresentation>>()
    private val userDemandsStateFlows = ConcurrentHashMap<String, StateFlow<UserDemand?>>()
    val routeEvent: SharedFlow<UserDemandEvent?> = MutableSharedFlow()

    suspend fun getLatestUserSharedFeed(userId: String): UserFeedUiModel? {
        val feed = _userFeedsState.value.userFeeds.find { it.userProfile.userID == userId }
            ?: return null
        // Merging with shared state happens only for FreshRoom and CacheFallback; other sources
        // return the snapshot feed unchanged.
        if (_userFeedsState.value.contentSource !in listOf(
                DiscoverContentSource.FreshRoom,
                DiscoverContentSource.CacheFallback
            )
        ) {
            return feed
        }

        // first() suspends until observeUserSharedState emits once.
        val sharedState = observeUserSharedState(userId).first()
        return feed.mergeIntoFeed(sharedState)
    }

    fun getToastManagerForUser(userId: String): ContextualToastManager {
        // 获取或创建该用户的toast管理器
        return toastManagers.getOrPut(userId) {
            ContextualToastManager()
        }
    }

    fun getUserDemandPresentationStateFlow(userId: String): StateFlow<UserDemandPresentation> {
        loadUserDemand(userId)
        // getOrPut keeps one combined flow per user, but loadUserDemand above runs on every call,
        // even when the flow is already cached.
        return userDemandPresentationsStateFlows.getOrPut(userId) {
            combine(
                repository.getUserDemandFlow(userId),
                getUserDemandLoadStateFlow(userId),
                _userFeedsState.map { state ->
                    state.userFeeds.find { it.userProfile.userID == userId }
                }
                    .distinctUntilChanged()
            ) { demandBatch, loadState, involvedUser ->
                if (involvedUser == null) {
                    return@combine UserDemandPresentation.Empty
                }
                // A null or empty batch shows the load state with no label; any non-empty batch
                // counts as HasDemand with its displayLabel.
                if (demandBatch == null || demandBatch.isEmpty()) {
                    UserDemandPresentation(
                        state = loadState.toPresentationState(),
                        label = null,
                    )
                } else {
                    UserDemandPresentation(
                        state = UserDemandPresentationState.HasDemand,
                        label = demandBatch.displayLabel,
                    )
                }
            }.distinctUntilChanged().stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = UserDemandPresentation.Empty
            )
        }
    }

    fun getUserDemandStateFlow(userId: String): StateFlow<UserDemand?> {
        // This is derived from the presentation flow, so asking for it also starts and caches that
        // flow and triggers loadUserDemand.
        return userDemandsStateFlows.getOrPut(userId) {
            getUserDemandPresentationStateFlow(userId).map { demandPresentation ->
                when (demandPresentation.state) {
                    // A HasDemand with a null label maps to null, the same as no demand.
                    UserDemandPresentationState.HasDemand -> demandPresentation.label?.let { label ->
                        UserDemand(label)
                    }

                    UserDemandPresentationState.NoDemand
                    , UserDemandPresentationState.Unknown -> null

                    UserDemandPresentationState.Loading -> null
                }
            }.distinctUntilChanged().stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                null
            )
        }
    }

    fun getUserSharedStateFlow(userId: String): StateFlow<DiscoverUserSharedUiState> {
        // The shared state exists only once a feed for userId is in the current snapshot; calling
        // earlier throws IllegalArgumentException, and the thrown entry is not cached, so a later
        // call can succeed.
        return userSharedStateFlows.computeIfAbsent(userId) {
            _userFeedsState.value.userFeeds
                .firstOrNull { it.userProfile.userID == userId }
                ?.let { initialFeed ->
                    val parentJob = viewModelScope.coroutineContext[Job]
                    // Own child job so this shared state can be stopped on its own
                    val canceledJob = Job(parentJob)
                    // The flow restarts observeUserSharedState whenever the content source
                    // changes, and until a subscriber arrives it holds the snapshot feed's shared
                    // state as its initial value.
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
                                initialValue = initialFeed.toSharedState()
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
        viewModelScope.launch {
            val myUserId = repository.getUserId()
            // With no profile, or no resolvable conversation route below, the jump is skipped
            // without notice.
            val taraProfile = repository.getUserInfo(myUserId) ?: return@launch
            val route = resolveConversationRoute(
                conversationRepository = conversationRepository,
                myUserId = myUserId,
                targetUserId = taraProfile.userProfile.userID,
                agentId = taraProfile.agentConfig.agentId,
                agentTypeValue = AgentType.Social.value,
            ) ?: return@launch

            navigateWithDefaultDelay(
                navController = navController,
                route = route,
            )
        }
    }

    /**
     * 点赞/取消点赞动态
     * @param like 是否点赞
     * @param momentId 动态ID
     */
    fun likeMoment(like: Boolean, momentId: String, targetUserId: String?) {
        viewModelScope.launch {
            performLikeMoment(like, momentId, targetUserId)
        }
    }

    fun loadFeeds() {
        // While AutoConnect holds the surface, the refresh is only flagged, not dropped, so it can
        // run once that surface is gone.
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
        // The source is read once and passed on, so the paging request uses the source checked
        // here even if the state changes before the coroutine runs.
        val currentContentSource = _userFeedsState.value.contentSource
        // Loading more is allowed only for fresh sources; cached or fallback content ignores the
        // request.
        if (currentContentSource !in listOf(
                DiscoverContentSource.FreshRoom,
                DiscoverContentSource.FreshMemoryOnly
            )
        ) {
            return
        }
        viewModelScope.launch {
            performLoadMoreMoments(currentContentSource, userId)
        }
    }
    
    /**
     * Returns true only the first time a step sequence is seen, so each AutoConnect step result is
     * handled once; the set is not synchronized.
     */
    fun markAutoConnectUiStepResultConsumed(stepSeq: Int): Boolean =
        consumedAutoConnectUiStepSeqs.add(stepSeq)

    fun markDiscoverRouteHiddenForStatistic() {
        // A null userId means no card is treated as visible for statistics while the route is
        // hidden.
        discoverUserCardStatisticTracker.userId = null
    }

    /**
     * 不感兴趣用户
     * @param userId 用户ID
     */
    fun notInterestUser(userId: String?) {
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
}

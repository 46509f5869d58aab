package com.torlavel.social.viewmodel.discover

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.autoconnect.AutoConnectChromeStore
import com.torlavel.social.autoconnect.AutoConnectGlobalChromeState
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectRepository
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import com.torlavel.social.autoconnect.DiscoverAutoConnectCoordinator
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.ProfileAddTaraUseCase
import com.torlavel.social.data.conversation.ProfileRequestUpdateUseCase
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.model.presentation.UserDemandLoadState
import com.torlavel.social.ui.components.ContextualToastManager
import com.torlavel.social.utils.getHasUsedRequestUpdateFlow
import com.torlavel.social.viewmodel.profile.TaraDemandUserCase
import demand.DemandPresentation
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import socialmodel.Moment
import socialmodel.UserDemand

/**
 * ViewModel for Discover page
 */
class DiscoverViewModel(
    private val repository: SocialRepository,
    private val conversationRepository: ConversationRepository,
    internal val context: Context,
    private val appEventBus: AppEventBus,
    private val userCase: TaraDemandUserCase,
    private val profileAddTaraUseCase: ProfileAddTaraUseCase,
    private val profileRequestUpdateUseCase: ProfileRequestUpdateUseCase,
    private val autoConnectGateway: AutoConnectRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _userFeedsState = MutableStateFlow(UserFeedsState())
    internal val userFeedsState: StateFlow<UserFeedsState> = _userFeedsState.asStateFlow()

    // 倒计时状态
    private val _countdownState = MutableStateFlow(CountdownState())
    internal val countdownState: StateFlow<CountdownState> = _countdownState.asStateFlow()

    /**
     * Starts false; true marks that the page should refresh when it is shown again.
     */
    private val _needsRefresh = MutableStateFlow(false)
    val needsRefresh: StateFlow<Boolean> = _needsRefresh.asStateFlow()

    // Discover页面的Statistics tracker
    private val discoverUserCardStatisticTracker = ExploreReportHolder(ExplorePageStatisticsReporter)

    // 每个用户卡片的Toast管理器
    private val toastManagers = ConcurrentHashMap<String, ContextualToastManager>()

    /**
     * There is no replay or buffer, so emit suspends until a collector receives the value, and
     * triggers sent with no collector are dropped.
     */
    private val _animationTrigger = MutableSharedFlow<String>()
    val animationTrigger: SharedFlow<String> = _animationTrigger.asSharedFlow()

    private val _autoConnectSessionState = MutableStateFlow(DiscoverAutoConnectSessionState())
    val autoConnectSessionState: StateFlow<DiscoverAutoConnectSessionState> =
        _autoConnectSessionState.asStateFlow()
    /**
     * replay = 32 lets a collector that subscribes late, for example after recomposition, still
     * receive recent step outcomes. The extra 16 slots keep emit from suspending when collectors
     * are slow. Duplicate stepSeq values are tracked separately in consumedAutoConnectUiStepSeqs.
     */
    private val _autoConnectStepResults =
        MutableSharedFlow<AutoConnectStepOutcome>(replay = 32, extraBufferCapacity = 16)
    val autoConnectStepResults: SharedFlow<AutoConnectStepOutcome> =
        _autoConnectStepResults.asSharedFlow()
    /** “已探索过”提示事件，value = targetUserId。 */
    private val _autoConnectAlreadyExploredPrompts =
        MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * With extraBufferCapacity = 1 and no replay, a prompt emitted while nobody is collecting is
     * lost. tryEmit fails when one prompt is already buffered.
     */
    val autoConnectAlreadyExploredPrompts: SharedFlow<String> =
        _autoConnectAlreadyExploredPrompts.asSharedFlow()
    /**
     * Callbacks arrive from the coordinator. Each session-state change is mirrored into the global
     * chrome store, may show a failure toast, and once the session is inactive it flushes any feed
     * refresh that was held back during auto-connect.
     */
    private val autoConnectCoordinator: DiscoverAutoConnectCoordinator =
        DiscoverAutoConnectCoordinator(
            autoConnectGateway = autoConnectGateway,
            onSessionStateChanged = { state ->
                _autoConnectSessionState.value = state
                // 全局芯片同步：
                // - active=true：清除快照并写入 chromeState。
                // - active=false：若快照属于本 session，保持可见并标记为非活动；否则重置 chromeState 并清除已完成技能集合。
                if (state.isActive) {
                    // The snapshot is cleared before the active state is written, so an old
                    // session's inactive snapshot can never be restored over the new run.
                    AutoConnectChromeStore.clearSnapshot()
                    AutoConnectChromeStore.setSynchronously(
                        AutoConnectGlobalChromeState(
                            visible = true,
                            active = true,
                            targetUserId = state.targetUserId,
                            runId = state.controllerState.runId,
                            recBatchId = state.recBatchId,
                            stepSeq = state.controllerState.lastStepSeq
                        )
                    )
                } else {
                    // An inactive session keeps its chip visible only when the stored snapshot
                    // matches this session's target user and runId. A snapshot from another run
                    // resets the chrome to defaults and drops the completed skill ids.
                    val current = AutoConnectChromeStore.getSnapshot()
                    if (current != null && current.matches(state.targetUserId, state.controllerState.runId)) {
                        AutoConnectChromeStore.setSynchronously(
                            current.copy(visible = true, active = false)
                        )
                    } else {
                        AutoConnectChromeStore.setSynchronously(AutoConnectGlobalChromeState())
                        // 清除已完成技能集合
                        AutoConnectChromeStore.clearCompletedSkillIds()
                    }
                }
                showAutoConnectFailedToastIfNeeded(state)
                if (!state.isActive) {
                    // This runs after the chrome store is updated, so the feed reload sees the
                    // final inactive chip state.
                    flushPendingFeedRefreshAfterAutoConnect()
                }
            },
            onStepResultReady = { outcome ->
                handleAutoConnectStepResult(outcome)
            },
            onNeedContinue = { targetUserId, _ ->
                viewModelScope.launch { this@DiscoverViewModel.autoConnectForTarget(targetUserId) }
            }
        )
    // 本地已探索的 targetUserId 集合
    private val localAutoConnectExploredTargetIds = mutableSetOf<String>()
    // 已消费的 UI 侧 stepSeq 集合
    private val consumedAutoConnectUiStepSeqs = mutableSetOf<Int>()

    // 待滚动到的页码，null 表示无
    private val _pendingScrollPage = MutableStateFlow<Int?>(null)
    /**
     * A null value means there is no pending scroll. The UI should consume the page and reset it
     * to null so the same page is not scrolled to twice.
     */
    val pendingScrollPage: StateFlow<Int?> = _pendingScrollPage.asStateFlow()

    // Moment 文本已展开的卡片 id 集合
    private val _momentTextExpandedIds = MutableStateFlow<Set<String>>(emptySet())
    val momentTextExpandedIds: StateFlow<Set<String>> = _momentTextExpandedIds.asStateFlow()

    // 按用户缓存的 moments StateFlow
    private val userMomentsStateFlows = ConcurrentHashMap<String, StateFlow<List<Moment>>>()

    /**
     * 按用户缓存的最新 moments。
     */
    private val freshMemoryMomentFlows = ConcurrentHashMap<String, MutableStateFlow<List<Moment>>>()

    /** 按用户缓存的共享状态。 */
    private val userSharedStateFlows = ConcurrentHashMap<String, StateWithSharingJob>()

    // 下次倒计时刷新时刻，-1 表示未设置
    private var nextRefreshTime = -1L

    /**
     * These per-user caches are ConcurrentHashMaps so that card composables and coroutines can
     * look up or insert entries for a user id concurrently.
     */
    private val userDemandPresentationsStateFlows = ConcurrentHashMap<String, StateFlow<DemandPresentation>>()

    private val userDemandsStateFlows = ConcurrentHashMap<String, StateFlow<UserDemand?>>()

    /**
     * 需求加载状态 Flow（按用户缓存）。
     */
    private val userDemandLoadStateFlows = ConcurrentHashMap<String, MutableStateFlow<UserDemandLoadState>>()

    // 导航事件
    val routeEvent = repository.routeEvent

    /**
     * loadFeeds runs before any event subscription. A SettingsRoute or BlockUser event received
     * later therefore acts on a feed that has already started loading.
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
                        // Only the last six characters of the user id are logged.
                        AutoConnectLogger.logDebug(
                            "BlockUser userId=${AutoConnectLogger.lastSixChars(route.userId)}"
                        )
                        // The blocked user's card is removed locally; no reload is triggered.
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
            // LoginRoute2 is posted one second after construction. The launch is tied to
            // viewModelScope, so the post never happens if the ViewModel is cleared within that
            // second.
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

        // 初始化倒计时状态
        updateCountDownPageState()

        // 检查是否需要显示引导
        checkIfNeedToShowGuide()

    }

}

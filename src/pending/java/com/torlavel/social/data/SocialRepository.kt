package com.torlavel.social.data

import android.content.Context
import com.android.basiclib.utils.getTaraDataStore
import com.google.gson.Gson
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.conversation.ActiveConversationVisibilityTracker
import com.torlavel.social.data.conversation.ConversationHistoryTasks
import com.torlavel.social.data.conversation.ConversationNoticeDispatcher
import com.torlavel.social.data.conversation.ConversationRelationshipProjectionStore
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.discover.DiscoverRecommendationCacheStore
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.EmojiDao
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.debug.AiTestClock
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppLifecycleObserver
import com.torlavel.social.manager.DeviceActivationManager
import com.torlavel.social.manager.NetworkStateProvider
import com.torlavel.social.manager.PagingManager
import com.torlavel.social.manager.SafeCheckManager
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.net.IMStatus
import com.torlavel.social.net.WebSocketClient
import com.torlavel.social.net.StatusListener
import com.torlavel.social.startup.StartupAdmissionCoordinator
import com.torlavel.social.utils.MessageProcess
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import model.AgentConfig
import app.social.model.RouteChange

class SocialRepository(
    internal val webSocketClient: WebSocketClient,
    private val networkMonitor: NetworkStateProvider,
    private val startupAdmissionCoordinator: StartupAdmissionCoordinator,
    private val accountScopedWriter: SocialAccountScopedWriter,
    internal val db: AppDatabase,
    internal val localUserDao: UserDao,
    private val emojiDao: EmojiDao,
    internal val momentDao: MomentDao,
    private val externalScope: CoroutineScope,
    private val context: Context,
    private val appEventBus: AppEventBus,
    private val conversationNoticeDispatcher: ConversationNoticeDispatcher,
    private val momentFeedRepository: MomentFeedRepository,
    private val conversationHistoryTasks: ConversationHistoryTasks,
    private val conversationRepository: ConversationRepository,
    private val appLifecycleObserver: AppLifecycleObserver,
    private val taraObservationProjectionStore: TaraObservationProjectionStore,
    private val relationshipProjectionStore: ConversationRelationshipProjectionStore,
    private val discoverRecommendationCacheStore: DiscoverRecommendationCacheStore,
) {
    internal val remoteDataSource = RemoteDataSource()

    private val momentPagingManager = PagingManager()
    internal val taraObservationUnreadState = TaraObservationUnreadState()
    val taraObservationUnreadCount = taraObservationUnreadState.count
    val taraObservationCometState = taraObservationUnreadState.cometState
    private val skillIconCacheMutex = Mutex()
    private val currentUserSkillCardRefreshMutex = Mutex()
    internal val gson = Gson()

    // ======================== StateFlows ========================

    // 全局User
    val currentUserProfile = localUserDao.getCurrentUserFlow()
        .distinctUntilChanged()
        .map { it?.toUserProfile() }
        .stateIn(
            externalScope,
            SharingStarted.WhileSubscribed(5000),
            null
        )

    /**
     * Falls back to a default AgentConfig when no agent row exists, so once the flow starts
     * emitting it yields a non-null value; the initial null only covers the time before the first
     * database emission.
     */
    val currentAgentConfig = localUserDao.getCurrentAgentFlow()
        .distinctUntilChanged()
        .map { it.firstOrNull()?.toAgentConfig() ?: AgentConfig() }
        .stateIn(externalScope, SharingStarted.WhileSubscribed(5000), null)

    val emojis = emojiDao.getAllEmojis()

    // WebSocket 状态监听器
    val websocketListenerMap = mutableMapOf<String, StatusListener>()
    private val activeConversationVisibilityTracker = ActiveConversationVisibilityTracker()
    private val taraHelpDetailSessionTracker = TaraHelpDetailSessionTracker()
    /**
     * Keeps the Tara Help box in step with the demand feed, using account identity so work begun
     * for one user is not applied after a switch.
     */
    private val taraHelpBoxProjectionReconciler = TaraHelpBoxProjectionReconciler(
        messages = db.demandFeedDao().observeAllFeeds().map { feeds -> feeds.map { it.toTaraHelpMessage() } },
        isAppInForeground = appLifecycleObserver.isAppInForeground(),
        accountIdentity = localUserDao.getCurrentUserFlow()
            .map { it?.userID.orEmpty() }
            .distinctUntilChanged(),
        clock = AiTestClock::currentTimeMillis,
        refreshConversation = { accountIdentity ->
            val currentIdentity =
                localUserDao.getCurrentUserProfile()?.userID.orEmpty()
            if (accountIdentity != currentIdentity) {
                // If the signed-in user changed since this refresh was requested, the refresh is
                // abandoned as cancelled rather than applied to the wrong account's projection.
                Result.failure(
                    CancellationException("Tara Help projection account changed"),
                )
            } else {
                // Only the success or failure of the home refresh matters here; its value is
                // dropped so the reconciler sees a plain Unit result.
                val result = conversationRepository.refreshHome()
                if (result.isSuccess) {
                    Result.success(Unit)
                } else {
                    // On failure the original exception is passed on unchanged; exceptionOrNull is
                    // non-null whenever isSuccess is false.
                    Result.failure(result.exceptionOrNull()!!)
                }
            }
        },
    )
    /**
     * Holds null until the framework config has been loaded; collectors must treat null as not yet
     * available.
     */
    internal val _appConfigFlow = MutableStateFlow<GetAppFrameworkConfigResp?>(null)
    val appConfigFlow: StateFlow<GetAppFrameworkConfigResp?> = _appConfigFlow.asStateFlow()
    private val systemNoticeDeliveryGate = SystemNoticeDeliveryGate()

    internal val _isSyncing = MutableStateFlow(false)


    /**
     * Built on first use, so the data store is not touched and no peer store is created until
     * publishing needs admission checks.
     */
    val publishChatAdmissionCoordinator: PublishChatAdmissionCoordinator by lazy {
        PublishChatAdmissionCoordinator(
            PublishAllowedPeerStore(context.getTaraDataStore()),
            isImAuthorized = { webSocketClient.isImAuthorized() },
            isConversationReady = { forwardRef ->
                conversationRepository.isConversationReady(forwardRef)
            },
        )
    }

    /**
     * Starts in ERROR so nothing treats IM as connected before the WebSocket status observer
     * reports otherwise.
     */
    internal val _imStatus = MutableStateFlow<IMStatus>(IMStatus.ERROR)
    val imStatus: StateFlow<IMStatus> = _imStatus.asStateFlow()

    /**
     * Replays the latest route to new collectors; a burst of emissions keeps only the newest
     * instead of suspending the emitter.
     */
    private val _routeEvent = MutableSharedFlow<RouteChange>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val routeEvent: SharedFlow<RouteChange> = _routeEvent.asSharedFlow()

    private var lastRoute: String? = null

    // ======================== 初始化 ========================

    init {
        // Recovery of pending IM3 message state runs on the IO dispatcher so database work stays
        // off the caller's thread; it is launched without waiting, so the rest of init does not
        // block on it.
        externalScope.launch(Dispatchers.IO) {
            recoverPendingIm3MessageState(
                { conversationRepository.recoverPendingIm3MessageStateAwaiting() },
                { System.currentTimeMillis() },
            )
        }
        // The managers below receive this repository while its constructor is still running; they
        // get a reference to an object whose init block has not finished.
        MessageProcess.init(this, db)
        externalScope.launch {
            getSystemNotices()
        }

        // Starts observing WebSocket status, which is what moves _imStatus away from its initial
        // ERROR value.
        observeWebSocketStatus()

        StatisticManager.init(this)
        DeviceActivationManager.init(this)
        SafeCheckManager.bindRepository(this)
        // Started last, after the managers are bound; it collects feeds, foreground state and
        // account identity in externalScope.
        taraHelpBoxProjectionReconciler.start(externalScope)
    }
}

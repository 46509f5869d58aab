/*
 * Central social-data repository that joins a WebSocket notice stream, a Room database, remote
 * request wrappers and several in-memory state holders behind one object. At construction it
 * launches the notice collector, the connection-open notice pull and the IM status calculation,
 * and registers itself with MessageProcess and the manager singletons, so it must exist before
 * getInstance is called. Inbound notices and pulled notice pages pass through the same delivery
 * gate, then through a per-type dispatcher that parses JSON bodies, writes local tables or
 * projection stores, and may post an in-app notification. Remote calls that return user-scoped
 * data commit through the account-scoped writer and report "Current user is unavailable" when that
 * writer returns false. Reads are mostly Room flows mapped to domain models, while app config,
 * route changes, IM status and the Tara observation unread count are held in state flows owned
 * here.
 */
package com.torlavel.social.data

import com.torlavel.social.model.feedback.ReportOptionListResp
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
import app.social.model.AgentConfig
import app.social.model.RouteChange
import app.chat.model.ChatStatusUpdateNotice
import app.social.model.ServerNotice
import app.social.model.SkillIconCategory
import com.android.basiclib.auth.UserManager
import com.android.basiclib.utils.getValueFlow
import com.android.basiclib.utils.saveValue
import com.torlavel.social.net.WebSocketInboundMessage
import kotlinx.coroutines.flow.first
import logging.AppLogger
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.router.AppServiceHolder
import com.torlavel.social.R
import com.torlavel.social.data.conversation.ConversationNoticeEvent
import com.torlavel.social.data.conversation.mainTaraInAppNotificationIdentity
import com.torlavel.social.data.conversation.mainTaraInAppPushMessageOrNull
import com.torlavel.social.data.conversation.toMainTaraInAppNotificationContent
import com.torlavel.social.data.local.entities.toConversationListItem
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.model.ParseUserSkillTaskStatus
import com.torlavel.social.model.conversation.SessionKind
import app.social.model.OsModel
import app.social.model.SkillTaskNotice
import app.social.model.TaraObservation
import app.social.model.UserProfile
import com.torlavel.app_api.entity.NoviceGuideStatus
import kotlinx.coroutines.flow.combine
import android.text.format.DateUtils
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.room.withTransaction
import com.android.basiclib.utils.removeValue
import com.torlavel.social.model.BatchUpdateUserSkillRequest
import com.torlavel.social.model.CheckMomentResp
import com.torlavel.social.model.SkillStatus
import com.torlavel.social.model.UpdateSkillData
import app.social.model.Skill
import kotlinx.coroutines.withContext
import androidx.compose.runtime.internal.StabilityInferred
import app.chat.model.Emoji
import app.chat.model.ReplyMsg
import com.torlavel.social.data.local.entities.DemandFeedEntity
import com.torlavel.social.debug.TaraNetFixture
import com.torlavel.social.model.CreateMomentResp
import com.torlavel.social.model.RecommendDemandFeedRespData
import com.torlavel.social.model.chat.CreateAgentTaskResponse
import app.social.model.MomentState
import app.social.model.DemandFeedCard
import app.social.model.UserDemand
import com.torlavel.social.data.local.entities.toDemand
import com.torlavel.social.data.local.entities.toMoment
import com.torlavel.social.model.AgentConfigOptionsResp
import com.torlavel.social.model.GenerateUserDemandPromptRequest
import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import com.torlavel.social.model.chat.GenerateMsgIdResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import kotlinx.coroutines.flow.Flow
import com.torlavel.social.data.local.entities.EmojiEntity
import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.SaveCheckRecordEntity
import com.torlavel.social.data.local.entities.OsEntity
import com.torlavel.social.data.local.entities.toDomainModel
import com.torlavel.social.model.GuidePresetRespData
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.model.chat.GetChatStatusResponse
import com.torlavel.social.model.chat.QuickReplyResponse
import com.android.basiclib.utils.getAppDataStore
import com.torlavel.social.debug.DiscoverFixtureStore
import com.torlavel.social.model.RecommendDemandsResp
import com.torlavel.social.model.RecommendScene
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.ReferralWrapResponse
import com.torlavel.social.model.RemainEntitlementResp
import com.torlavel.social.model.SessionConfigResp
import com.torlavel.social.net.SocketResult
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.data.local.entities.SkillCardWithSkills
import com.torlavel.social.data.local.entities.toSkillCard
import com.torlavel.social.debug.GuestSkillDescriptionFixture
import com.torlavel.social.model.GetSkillCardResp
import com.torlavel.social.model.GetSkillListResp
import com.torlavel.social.model.ListStateOptionResp
import com.torlavel.social.model.SkillIconResp
import app.social.model.SkillCard
import kotlinx.coroutines.sync.withLock
import com.torlavel.social.model.AgentConfigResp
import com.torlavel.social.model.UserDemandsResp
import app.social.model.Moment
import android.util.Log
import com.torlavel.social.model.BlackType
import com.torlavel.social.model.ListMomentResp
import com.aliyun.emas.apm.remote.log.ApmRemoteLog
import com.torlavel.social.data.discover.DiscoverMomentLoadMoreOutcome
import com.torlavel.social.data.discover.DiscoverMomentPersistence
import com.torlavel.social.data.discover.DiscoverRecommendationCacheLoadResult
import com.torlavel.social.data.discover.DiscoverRecommendationCacheMutationResult
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.manager.PagingState
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.conversation.RelationshipContainer
import com.torlavel.social.net.NoticeType
import com.torlavel.social.utils.NoticeState
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.ParseUserProfileResponse
import com.torlavel.social.model.ParseUserSkillResp
import com.torlavel.social.model.TaraObservationOp
import app.social.model.MomentFeedUiState
import app.social.model.MomentFeedRedDotState
import com.torlavel.social.model.ListOsResponse
import app.social.model.MomentFeedFilterState
import kotlin.coroutines.cancellation.CancellationException
import com.android.basiclib.auth.model.LoginRespData
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.SceneLabels
import com.torlavel.social.debug.SkillCardRefreshHook
import com.torlavel.social.performance.PagePerformanceToken
import com.torlavel.social.performance.PerformanceNetworkContext
import com.torlavel.social.performance.withPageNetwork
import com.torlavel.social.performance.PerformanceSkillCardRefreshResult
import kotlinx.coroutines.async
import androidx.datastore.preferences.core.intPreferencesKey
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.data.discover.DiscoverRecommendationCacheCommitResult
import com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity
import com.torlavel.social.model.DeviceActivationData
import com.torlavel.social.model.StatisticScene
import com.torlavel.social.model.StatisticType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import com.android.basiclib.listener.LogSanitizer
import com.torlavel.social.debug.AiTestMyProfileFixtureStore
import com.torlavel.social.model.feedback.SubmitReportResp
import com.torlavel.social.utils.saveCurrentUserId
import com.torlavel.social.viewmodel.profile.FeedbackType
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.update
import com.torlavel.social.model.DemandTaskStatus
import com.torlavel.social.model.UpdateAgentConfigRequest
import com.torlavel.social.model.UpdateSkillSuggestionRequest
import com.torlavel.social.model.UpdateTitleSuggestionRequest
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.performance.ImageUploadPerformanceRecorder
import android.net.Uri
import com.torlavel.social.model.UploadFileResp
import com.torlavel.social.utils.cropImageAndSaveToTempFile
import java.io.File
import app.profile.ConversationVisibility
import app.profile.ViewerContext
import com.torlavel.social.data.local.entities.DemandFeedWithDetails
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

// Excerpt: this file shows one part of the SocialRepository class. This part covers
// user lookups, profile and demand flows, block events and conversation notice batches.
// Members used here but declared in other parts of the class:
//   private fun <T> currentUserUnavailable(): Result<T>
//   fun getCurUserId(): String
//   private suspend fun notifyMainTaraInAppIfNeeded(event: ConversationNoticeEvent)
//   suspend fun updateLocalAgentConfig(agentConfig: AgentConfig?, s: String? = null)
//   suspend fun updateLocalProfile(userProfile: UserProfile?, guest: Boolean, s: String? = null)
//   suspend fun withCurrentUserWrite(expectedOwnerUserId: String? = null, block: suspend (String) -> Unit): Boolean
//   private suspend fun withExpectedCurrentUserWrite(expectedOwnerUserId: String, block: suspend (String) -> Unit): Boolean
//   suspend fun getLocalUserInfo(userId: String?, agentId: String?): UserProfileResp?
//   suspend fun syncCurrentUserProfile(): Result<UserProfileResp>

// ═══════════════════════════════════════════════════════════════════════
//  社交主仓库
// ═══════════════════════════════════════════════════════════════════════

// This excerpt is the last part of SocialRepository. It covers uploading a picked image
// through a temporary file, verifying an invite code, and writing a local moment snapshot.
// Members used here that are declared in other parts:
//   fun requestUiState(...)
//   fun withCurrentUserWrite(...)
//   suspend fun uploadFile(file: File, fileName: String, scene: UploadFileScene): Result<UploadFileResp>

/**
 * 社交模块仓库层
 */
/**
 * 数据仓库层，统一管理用户、会话、动态相关本地数据与远端能力。
 */
/**
 * 统一数据仓库
 */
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
    /**
     * Single remote client for every network call below; most methods pass its Result through
     * unchanged, adding logging or a local write.
     */
    internal val remoteDataSource = RemoteDataSource()
    /**
     * Paging state per context id and scene, shared by refreshMomentsForContext and
     * loadMoreDiscoverMoments; both check it before a request and update it afterwards.
     */
    internal val momentPagingManager = PagingManager()
    /**
     * Unread counter for Tara observations: realtime notices increment it, first-page and
     * unread-count refreshes replace it, and clearTaraObservationUnreadCount marks it read.
     */
    internal val taraObservationUnreadState = TaraObservationUnreadState()
    val taraObservationUnreadCount = taraObservationUnreadState.count
    val taraObservationCometState = taraObservationUnreadState.cometState
    /**
     * Serializes getSkillIconsCached so that concurrent callers do not read and write the icon
     * cache at the same time.
     */
    private val skillIconCacheMutex = Mutex()
    /**
     * Held by refreshCurrentUserSkillCard, so overlapping refreshes of the signed-in user's card
     * run one after another.
     */
    private val currentUserSkillCardRefreshMutex = Mutex()
    internal val gson = Gson()

    // ======================== StateFlows ========================

    // 全局User
    val currentUserProfile = localUserDao.getCurrentUserFlow()
        .distinctUntilChanged()
        .map { it?.toDomainModel() }
        .stateIn(
            externalScope,
            SharingStarted.WhileSubscribed(5000),
            null
        )
    /**
     * Like the profile flow above, this state flow is shared lazily. Its value stays at the
     * initial null until a subscriber starts the upstream, and the upstream stops 5 seconds after
     * the last subscriber leaves. Once running, a missing agent row maps to a placeholder config
     * with empty user and agent ids and agentType 2, so after the first emission the value is
     * never null.
     */
    val currentAgentConfig = localUserDao.getCurrentAgentFlow()
        .distinctUntilChanged()
        .map { it?.toDomainModel() ?: AgentConfig(userId = "", agentId = "", agentType = 2) }
        .stateIn(externalScope, SharingStarted.WhileSubscribed(5000), null)
    /**
     * Room flow of every stored emoji; refreshEmojis replaces its contents.
     */
    val emojis = emojiDao.getAllEmojis()
    // WebSocket 状态监听器
    val websocketListenerMap = mutableMapOf<String, StatusListener>()
    /**
     * Records which conversation each screen owner is showing; notifyMainTaraInAppIfNeeded
     * consults it to suppress a push for a conversation that is on screen.
     */
    private val activeConversationVisibilityTracker = ActiveConversationVisibilityTracker()
    /**
     * Tracks help-detail sessions by owner object; handleDemandRefreshNotice passes its current
     * owner user id to fetchDemandFeeds.
     */
    private val taraHelpDetailSessionTracker = TaraHelpDetailSessionTracker()
    /**
     * Started in init. It watches the demand feed table, app foreground state and the signed-in
     * account id (empty when signed out), and asks for a home refresh through the lambda below.
     */
    private val taraHelpBoxProjectionReconciler = TaraHelpBoxProjectionReconciler(
        cards = ProjectionCardsFlow(db.demandFeedDao().observeAllFeeds()),
        isAppInForeground = appLifecycleObserver.isAppInForeground,
        accountId = localUserDao.getCurrentUserFlow()
            .map { it?.userID.orEmpty() }
            .distinctUntilChanged(),
        nowMillis = AiTestClock::currentTimeMillis,
        refreshHomeProjection = { accountIdentity ->
            val currentIdentity =
                localUserDao.getCurrentUserProfile()?.userID.orEmpty()
            if (accountIdentity != currentIdentity) {
                // The refresh was requested for an account that no longer matches the stored
                // current profile, so it is reported as cancelled rather than refreshing another
                // account's home.
                Result.failure(
                    CancellationException("Tara Help projection account changed"),
                )
            } else {
                // Only success or failure of refreshHome matters to the reconciler; a successful
                // value is replaced by Unit.
                val result = conversationRepository.refreshHome()
                if (result.isSuccess) {
                    Result.success(Unit)
                } else {
                    // A failed Result always carries an exception, so the non-null assertion holds
                    // here.
                    Result.failure(result.exceptionOrNull()!!)
                }
            }
        },
    )
    /**
     * Holds the app framework config. updateAppConfig replaces it, and feature checks such as
     * isTaraNetAvailable read it, giving false while it is null.
     */
    internal val _appConfigFlow = MutableStateFlow<GetAppFrameworkConfigResp?>(null)
    val appConfigFlow: StateFlow<GetAppFrameworkConfigResp?> = _appConfigFlow.asStateFlow()
    /**
     * Shared by getSystemNotices and syncUnreadSysNotice, so realtime notices and pulled notice
     * pages are handled inside the same runExclusive gate.
     */
    private val systemNoticeDeliveryGate = SystemNoticeDeliveryGate()
    /**
     * True while syncUnreadSysNotice is running; it is one of the three inputs that decide
     * imStatus.
     */
    internal val _isSyncing = MutableStateFlow(false)
    /**
     * Built on first use. The account id and the trigger points are read through lambdas at each
     * attempt, so later logins and config updates are seen without rebuilding it; with no app
     * config the trigger point list is empty.
     */
    val publishChatAdmissionCoordinator: PublishChatAdmissionCoordinator by lazy {
        PublishChatAdmissionCoordinator(
            PublishAllowedPeerStore(context.getTaraDataStore()),
            accountIdProvider = { getCurUserId() },
            triggerPointsProvider = { _appConfigFlow.value?.noticePublicBhvCnt.orEmpty() },
        )
    }
    /**
     * Starts at ERROR and is recomputed by observeWebSocketStatus whenever the socket state, the
     * sync flag or the network state changes.
     */
    internal val _imStatus = MutableStateFlow<IMStatus>(IMStatus.ERROR)
    val imStatus: StateFlow<IMStatus> = _imStatus.asStateFlow()
    /**
     * replay = 1 keeps the latest route change for new subscribers, and DROP_OLDEST lets emit
     * return without suspending when nobody collects.
     */
    private val _routeEvent = MutableSharedFlow<RouteChange>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val routeEvent: SharedFlow<RouteChange> = _routeEvent.asSharedFlow()
    /**
     * Last route passed to onRouteChange; it is null until the first change, which therefore
     * reports from = null.
     */
    private var lastRoute: String? = null

    // ======================== 初始化 ========================
    init {
        // Pending outgoing messages are recovered on the IO dispatcher in the background;
        // construction does not wait for it to finish.
        externalScope.launch(Dispatchers.IO) {
            recoverPendingIm3MessageState(
                { MarkSendingMessagesRetryableAction(this@SocialRepository)() },
                { System.currentTimeMillis() },
            )
        }
        // Static hooks let MessageProcess reach the database and this repository while it
        // processes notice batches; instance backs getInstance.
        MessageProcess.db = db; MessageProcess.repository = this
        instance = this
        // Runs for the life of externalScope, because getSystemNotices keeps collecting the socket
        // message flow.
        externalScope.launch {
            getSystemNotices()
        }

        // Starts the connection-open notice pull and the IM status calculation.
        observeWebSocketStatus()

        // Each of these managers is handed this repository once, at construction.
        StatisticManager.init(this)
        DeviceActivationManager.init(this)
        SafeCheckManager.bindRepository(this)
        // Begins the reconciler's collection in externalScope; it runs until that scope ends.
        taraHelpBoxProjectionReconciler.start(externalScope)
    }
    /**
     * Read from UserManager on every access; it yields an empty string when UserManager has no
     * user id.
     */
    internal val curUserId: String
        get() = UserManager.getUserId().orEmpty()
    fun getCurUserId(): String = curUserId
    private fun <T> currentUserUnavailable(): Result<T> =
        Result.failure(IllegalStateException("Current user is unavailable"))
    /**
     * Returns whether the inbound message belongs to the signed-in user. A rejected message is
     * logged at WARN with its notice type, a masked notice id and the checkpoint name passed as
     * stage.
     */
    internal fun ensureRealtimeNoticeOwned(
        inbound: WebSocketInboundMessage,
        stage: String,
        notice: ServerNotice? = null,
    ): Boolean {
        if (ownsRealtimeNotice(inbound)) {
            return true
        }
        val noticeType = notice?.noticeType
        // The id is masked by tara330021LogId, so only its last six characters reach the log.
        val noticeId = notice?.noticeId.tara330021LogId()
        AppLogger.log(
            "SocialRepository",
            "TARA330021 realtimeNotice stage=ownership_rejected checkpoint=$stage noticeType=$noticeType noticeId=$noticeId ownerMatch=false",
            priority = Log.WARN,
        )
        return false
    }
    // Pages through all skill icon categories until none are left or a request fails.
    internal suspend fun fetchAllSkillIcons(): List<SkillIconCategory> {
        // Categories are collected across pages; a failed page ends the loop and returns what was
        // already gathered, so the result can be partial.
        val all = mutableListOf<SkillIconCategory>()
        // The first request uses an empty cursor; each successful page supplies the next one.
        var cursor = ""
        var hasMore = true
        while (hasMore) {
            val result = remoteDataSource.getSkillIcons(cursor)
            result.onSuccess { response ->
                all += response.iconCategory
                // A page with no categories also ends paging, even if the server still reports
                // more.
                hasMore = response.hasMore && response.iconCategory.isNotEmpty()
                cursor = response.cursor
            }
            result.onFailure {
                hasMore = false
            }
        }
        return all
    }
    // Notices not newer than the last stored update time are ignored.
    private suspend fun handleChatStatusUpdateNotice(body: String?) {
        // Null, blank or unparsable bodies are ignored.
        val notice = gson.fromJsonOrNull(ChatStatusUpdateNotice::class.java, body) ?: return
        // One stored time covers every agent. For example, with a stored time of 1000 a notice at
        // 1000 is dropped, while one at 1001 is delivered and becomes the new stored time,
        // whichever agent it is for.
        val lastTime = context.getValueFlow(KEY_CHAT_STATUS_UPDATE_TIME, 0L).first()
        if (notice.updateTimeMs <= lastTime) {
            return
        }
        // Listeners are keyed by agent id; with no listener registered the notice reaches nobody,
        // but its time is still saved below.
        val listener = websocketListenerMap[notice.agentId]
        listener?.onResult(notice)
        context.saveValue(KEY_CHAT_STATUS_UPDATE_TIME, notice.updateTimeMs)
    }
    private suspend fun handleConversationNotice(notice: ServerNotice) {
        AppLogger.log(
            "SocialRepository",
            "TARA330021 conversationDispatch stage=start noticeType=${notice.noticeType} noticeId=${notice.noticeId.tara330021LogId()}",
            priority = Log.INFO
        )
        // A dispatch failure is logged and rethrown, so the notice handler's caller sees it and no
        // in-app notification is made.
        val event = conversationNoticeDispatcher.dispatch(notice).getOrElse { error ->
            AppLogger.log(
                "SocialRepository",
                "TARA330021 conversationDispatch stage=failed noticeType=${notice.noticeType} noticeId=${notice.noticeId.tara330021LogId()} reason=${error.javaClass.simpleName}",
                error,
                Log.ERROR
            )
            throw error
        }
        AppLogger.log(
            "SocialRepository",
            "TARA330021 conversationDispatch stage=complete noticeType=${notice.noticeType} noticeId=${notice.noticeId.tara330021LogId()} event=${event.javaClass.simpleName}",
            priority = Log.INFO
        )
        // Only a successfully dispatched event reaches the in-app notification check.
        notifyMainTaraInAppIfNeeded(event)
    }
    private suspend fun handleForceLogoutNotice() {
        AppLogger.log("SocialRepository", "receive force logout message", priority = Log.INFO)
        // The logout itself is left to whoever observes the event bus.
        postEvent(AppRoute.ForceLogout)
    }
    private suspend fun handleMomentFeedUpdate(body: String) {
        momentFeedRepository.handleMomentFeedUpdate(body)
    }
    private suspend fun handleOsDetailNotice(body: String) {
        // Unparsable bodies are dropped; a parsed detail is inserted into the OS table as it
        // arrived.
        val detail = gson.fromJsonOrNull(OsModel::class.java, body)
            ?: return
        db.osDao().insert(detail.toEntity())
        AppLogger.log(
            "SocialRepository",
            "handleOsInsertNotice: inserted osId=${detail.osId} osType=${detail.osType}"
        )
    }
    private suspend fun handleParseSkillTaskNotice(body: String) {
        val notice = gson.fromJsonOrNull(SkillTaskNotice::class.java, body) ?: return
        AppLogger.log(
            "SocialRepository",
            "receive skill parse result : ${notice.status}",
            priority = Log.INFO
        )
        // Only a successful task refreshes the current user's skill card; getOrThrow passes a
        // refresh failure up to the notice handler.
        if (notice.status == ParseUserSkillTaskStatus.Success.value) {
            getSkillCard(getCurUserId()).getOrThrow()
        }
    }
    private suspend fun handleTaraObservationUpdateNotice(
        body: String,
        noticeId: String
    ) {
        AppLogger.log("SocialRepository", "receive tara observation update message", priority = Log.INFO)
        // Bodies that fail to parse or fail isValid are ignored and leave the unread count
        // unchanged.
        val observation = gson.fromJsonOrNull(TaraObservation::class.java, body)
            ?: return
        if (!observation.isValid()) return
        // The observation's create time and the notice id, passed as unoId, go to the unread
        // state.
        taraObservationUnreadState.incrementFromWebSocket(
            createTime = observation.createTime,
            unoId = noticeId
        )
    }
    private fun isViewingActiveConversation(
        sessionId: String?,
        agentId: String?,
        isMainTara: Boolean
    ): Boolean {
        // Delegates to the tracker that setActiveConversation and clearActiveConversation
        // maintain.
        return activeConversationVisibilityTracker.isViewingConversation(
            sessionId,
            agentId,
            isMainTara
        )
    }
    private suspend fun notifyMainTaraInAppIfNeeded(event: ConversationNoticeEvent) {
        val agent = currentAgentConfig.value
        // Only MessageUpsert events carry a session id; for other events it is null, and the
        // active-conversation check and the session kind lookup below run without one.
        val sessionId = (event as? ConversationNoticeEvent.MessageUpsert)?.message?.sessionId
        val activeConversation = isViewingActiveConversation(
            sessionId = sessionId,
            agentId = agent?.agentId,
            isMainTara = true
        )
        // Session kind of the stored conversation, looked up only for a non-blank session id.
        val kind: SessionKind? = sessionId?.takeIf { it.isNotBlank() }?.let { id ->
            db.conversationDao().getListItemBySessionId(id)?.toConversationListItem()?.chatState?.sessionKind
        }
        // mainTaraInAppPushMessageOrNull decides whether a push is warranted from the event, the
        // user's main agent id, whether the process lifecycle is at least STARTED, and the stored
        // session kind; null means no push. isViewingMainTara is passed as false, and suppression
        // for the conversation on screen is applied after this call instead.
        val pushMessage = mainTaraInAppPushMessageOrNull(
            event = event,
            myTaraAgentId = agent?.agentId,
            isViewingMainTara = false,
            isAppForeground = ProcessLifecycleOwner.get().lifecycle.currentState
                .isAtLeast(Lifecycle.State.STARTED),
            localSessionKind = kind
        ) ?: return

        // A conversation that is currently on screen suppresses the push, and the suppression is
        // logged.
        if (activeConversation) {
            AppLogger.log(
                "SocialRepository",
                "mainTaraInAppPush suppressed source=conversationUpdate reason=activeConversation",
                priority = Log.INFO
            )
            return
        }

        // The logged-in id comes from the profile flow. The id used for the content prefers the
        // UserManager id and falls back to the profile id only when that is blank.
        val loginUserId = currentUserProfile.value?.userID
        val currentUserId = getCurUserId().ifBlank { loginUserId }
        val content = pushMessage.toMainTaraInAppNotificationContent(currentUserId)
            ?: return
        // The deep link carries the agent id, agentType 2 and the logged-in owner id.
        val deepLink =
            "tara://message/tara?agentId=${agent?.agentId}&agentType=2&ownerUserId=$loginUserId"
        // Without an app service nothing is saved; the identity from
        // mainTaraInAppNotificationIdentity is passed as es.
        AppServiceHolder.appService?.saveToLocalNotification(
            title = context.getString(R.string.common_my_agent_name),
            content = content,
            schema = deepLink,
            es = pushMessage.mainTaraInAppNotificationIdentity()
        )
        AppLogger.log(
            "SocialRepository",
            "mainTaraInAppPush created source=conversationUpdate",
            priority = Log.INFO
        )
    }
    private fun observeWebSocketStatus() {
        externalScope.launch {
            // The account id is re-read on each credential revision, and a pull is requested
            // whenever the socket reports it opened for that account. The ownership check skips a
            // pull if the account changed again before it runs.
            collectAccountNoticeSyncRequests(
                UserManager.authCredentialRevision.map { UserManager.userId.orEmpty() },
                webSocketClient.connectionOpened
            ) { expectedUserId ->
                    if (ownsNoticeSync(expectedUserId)) {
                        // Pulls unread system notices for the account that triggered the request.
                        syncUnreadSysNotice(expectedUserId)
                    }
                }
        }

        externalScope.launch {
            // The three inputs are paired and deduplicated, so ImStatusDecider runs only when one
            // of them actually changes.
            combine(
                webSocketClient.connectionState,
                _isSyncing,
                networkMonitor.networkState
            ) { wsState, syncing, network ->
                Triple(wsState, syncing, network)
            }.distinctUntilChanged().collect { (wsState, syncing, network) ->
                _imStatus.value = ImStatusDecider()(
                    stateAtOpen = wsState,
                    currentOpen = syncing,
                    network = network,
                ).status
            }
        }
    }
    /**
     * A blank id never owns a sync. Otherwise it must equal UserManager.userId exactly, without
     * trimming.
     */
    private fun ownsNoticeSync(expectedUserId: String): Boolean {
        return expectedUserId.isNotBlank() && expectedUserId == UserManager.userId
    }
    internal fun ownsRealtimeNotice(inbound: WebSocketInboundMessage): Boolean {
        val ownerUserId = inbound.ownerUserId
        // The current id is trimmed and a blank one counts as absent, so a message with a blank
        // owner, or any message while signed out, is not owned. For example, owner "u1" matches a
        // current id of " u1 ".
        return ownerUserId.isNotBlank() && ownerUserId == UserManager.userId?.trim()?.takeIf { it.isNotEmpty() }
    }
    /**
     * Marks guide [type] as finished in the in-memory config and in the app service's cache.
     * Nothing happens without a config or a status list. A type that is missing from the list
     * leaves the statuses unchanged, but the config is still written back.
     */
    private fun updateAppConfigNoviceGuideStatus(type: Int) {
        val currentConfig = _appConfigFlow.value ?: return
        val updatedStatuses = currentConfig.noviceGuideStatus?.map { status ->
            if (status.type == type) NoviceGuideStatus(type, true) else status
        } ?: return

        val updatedConfig = currentConfig.copy(noviceGuideStatus = updatedStatuses)
        updateAppConfig(updatedConfig)
        AppServiceHolder.appService?.cacheAppFrameworkConfig(updatedConfig)
    }
    /**
     * The owner id default is read at call time; a null config writes nothing.
     */
    internal suspend fun updateLocalAgentConfig(
        agentConfig: AgentConfig?,
        currentOwnerUserId: String? = getCurUserId()
    ) {
        if (agentConfig == null) return
        localUserDao.insertOrUpdateAgentConfig(agentConfig.toEntity(currentOwnerUserId))
    }
    /**
     * User-scoped writes here go through accountScopedWriter.write with the fallback owner and the
     * current id. The Boolean it returns is treated as whether the write was accepted.
     */
    private suspend fun withCurrentUserWrite(
        fallbackOwnerUserId: String? = null,
        block: suspend (String) -> Unit
    ): Boolean {
        return accountScopedWriter.write(
            fallbackOwnerUserId,
            getCurUserId(),
            block
        )
    }
    /**
     * Variant that hands the writer an owner captured earlier, usually before a network request,
     * instead of the current id.
     */
    private suspend fun withExpectedCurrentUserWrite(
        expectedOwnerUserId: String,
        block: suspend (String) -> Unit
    ): Boolean {
        return accountScopedWriter.writeForExpectedOwner(
            expectedOwnerUserId,
            block
        )
    }
    /**
     * One listener per agent id: adding again for the same agent replaces the earlier listener.
     * handleChatStatusUpdateNotice looks listeners up by the notice's agent id.
     */
    fun addWebSocketListener(agentId: String, listener: StatusListener) {
        websocketListenerMap[agentId] = listener
    }
    /**
     * Reads the persisted "current_user_id" value once; an unset value comes back as an empty
     * string.
     */
    suspend fun awaitPersistedUserId(): String {
        return context.getValueFlow<String?>("current_user_id", null).first()
            .orEmpty()
    }
    /**
     * Remote first. Local skills are updated or deleted only after the server accepts the batch,
     * and the server's Result is returned unchanged.
     */
    suspend fun batchUpdateUserSkill(updates: List<Skill>): Result<Unit> {
        AppLogger.d("SocialRepository", "batchUpdateUserSkill: ${updates.size}")

        // 将Skill模型转换为UpdateSkillData模型
        val updateSkillDataList = updates.map {
            // Deleted skills send only their id and status; every other skill sends its editable
            // fields and order but no status.
            if (it.status == SkillStatus.Deleted.value)
                UpdateSkillData(
                    skillId = it.skillId,
                    status = it.status
                )
            else
                UpdateSkillData(
                    skillId = it.skillId,
                    skillName = it.skillName,
                    skillDesc = it.skillDesc,
                    skillIcon = it.skillIcon,
                    order = it.order
                )
        }

        val request = BatchUpdateUserSkillRequest(reqs = updateSkillDataList)
        val result = remoteDataSource.batchUpdateUserSkill(request)

        if (result.isSuccess) {
            localUserDao.batchUpdateOrDeleteSkills(updates)
        }

        return result
    }
    fun beginTaraHelpDetailSession(owner: Any) {
        taraHelpDetailSessionTracker.start(owner)
    }
    suspend fun blockMomentFeedUser(userId: String): Result<Unit> {
        AppLogger.d("SocialRepository", "blockMomentFeedUser userId: $userId")
        return remoteDataSource.blockMomentFeedUser(userId)
    }
    /**
     * Returns how many milliseconds the caller should wait before checking again. Example: a last
     * check 2 minutes ago returns 3 minutes (180000 ms) with no request. With no stored check the
     * elapsed time is large, so the check proceeds. With no local moments it returns the full 5
     * minutes without a request.
     */
    suspend fun checkMoments(userId: String): Long {

        //拿到上次的checkTime
        val lastCheckTime = db.commonDao().getLastCheckTime(userId) ?: 0L

        //如果 <5分钟，不执行，
        val elapsed = System.currentTimeMillis() - lastCheckTime
        if (elapsed < DateUtils.MINUTE_IN_MILLIS * 5) {
            return DateUtils.MINUTE_IN_MILLIS * 5 - elapsed
        }

        //本地数据库momentId
        val localMoments = momentDao.getMomentIdsForContext(userId)

        if (localMoments.isEmpty()) {
            return DateUtils.MINUTE_IN_MILLIS * 5
        }

        AppLogger.d("SocialRepository", "check moments for user: $userId")
        // Every local moment id is sent with the same value: the last check time converted from
        // milliseconds to seconds.
        val checkList = localMoments.associateWith { lastCheckTime / 1000 }
        val result = remoteDataSource.checkMoments(checkList)
        if (result.isSuccess) {
            val checkMomentResp = result.getOrThrow()
            // The check response is saved in one transaction; a failed request saves nothing and
            // still returns the full 5 minute delay.
            db.withTransaction {
                CheckMomentsSaveAction(checkMomentResp, this@SocialRepository, userId)()
            }
        }

        return DateUtils.MINUTE_IN_MILLIS * 5
    }
    fun clearActiveConversation(owner: Any) {
        activeConversationVisibilityTracker.remove(owner)
    }
    suspend fun clearBoardingGuideStep() {
        removeValue("on_boarding_step", context)
    }
    /**
     * Runs in this order: relationship state for the owner is cleared, then pending history tasks
     * are cancelled and the table wipe runs through cancelAndRun on IO, and only after that are
     * the feed filter and the stored current user id reset.
     */
    suspend fun clearDatabase(ownerUserId: String) {
        AppLogger.d("SocialRepository", "clearDatabase and userId")
        conversationRepository.clearRelationshipStateForOwner(ownerUserId)
        conversationHistoryTasks.cancelAndRun {
            withContext(Dispatchers.IO) {
                // Every table is wiped, then the unread observation state is reset.
                ClearDatabaseAction(this@SocialRepository)(this)
            }
        }
        removeValue("moment_feed_filter", context)
        context.getTaraDataStore().edit {
            it[stringPreferencesKey("current_user_id")] = ""
        }

    }
    /**
     * Clears every stored demand feed card.
     */
    suspend fun clearDemandFeedLocalCacheForAiTest() {
        db.demandFeedDao().clearAll()
    }
    suspend fun clearConversationSessionMessagesForAiTest(sessionId: String) {
        db.conversationDao().clearMessagesForSession(sessionId)
    }
    /** The signed-in user's Tara number from the local profile, or null without one. */
    suspend fun getCurrentTaraNumber(): String? = localUserDao.getCurrentUserProfile()?.toDomainModel()?.taraNum
    /** The red dot of the Moment Feed tab for [filter], derived from the stored feed states. */
    suspend fun loadMomentFeedBadge(filter: MomentFeedFilter): MomentFeedRedDotState {
        // The filter state, the page state and the first card's id are read for the filter's value
        // and passed to MomentFeedRedDotPolicy.
        val momentFeedDao = momentFeedRepository.momentFeedDao
        return MomentFeedRedDotPolicy.derive(
            filterState = momentFeedDao.getFilterState(filter.value),
            pageState = momentFeedDao.getPageState(filter.value),
            firstMomentId = momentFeedDao.getFirstCardForFilter(filter.value)?.momentId,
        )
    }
    suspend fun clearMomentFeedLocalCacheForAiTest() {
        momentFeedRepository.clearLocalCacheForAiTest()
    }
    fun clearTaraObservationUnreadCount() {
        taraObservationUnreadState.markRead()
    }
    /**
     * The log line carries ids and the task type only; every argument goes to the remote call
     * unchanged.
     */
    suspend fun createAgentTask(agentId: String?, chatUserId: String?, taskType: Int, msgId: String? = null, replyMsg: ReplyMsg? = null, fileId: String? = null, emoji: Emoji? = null, chatMsgType: Int? = 0, question: String? = null, contactInfoType: Int? = null, chatContent: String? = null, memoryStatus: Int = 0, role: String? = null): Result<CreateAgentTaskResponse> {
        AppLogger.log("SocialRepository", "createAgentTask msgId: " + msgId + ", agentId: " + agentId + ", chatUserId: " + chatUserId + ", taskType: " + taskType, null, Log.INFO)
        return remoteDataSource.createAgentTask(agentId, chatUserId, taskType, msgId, replyMsg, fileId, emoji, chatMsgType, question, contactInfoType, chatContent, memoryStatus, role)
    }
    suspend fun createMoment(state: MomentState?, text: String?, fileIds: List<String>?): Result<CreateMomentResp> {
        // Only the attachment count is logged, not the text or the file ids.
        val attachmentCount = fileIds?.size ?: 0
        AppLogger.log("SocialRepository", "createMoment state=" + state + " attachmentCount=" + attachmentCount, null, Log.INFO)
        return remoteDataSource.createMoment(state, text, fileIds)
    }
    /**
     * A null id is passed as an empty string; the return value is the writer's acceptance.
     */
    suspend fun deleteLocalMomentById(momentId: String?): Boolean {
        return withCurrentUserWrite { momentDao.deleteMomentById(momentId.orEmpty()) }
    }
    suspend fun deleteMoment(momentId: String?): Result<Unit> {
        AppLogger.log("SocialRepository", "deleteMoment: " + momentId, null, Log.INFO)
        return remoteDataSource.deleteMoment(momentId)
    }
    fun endTaraHelpDetailSession(owner: Any) {
        taraHelpDetailSessionTracker.stop(owner)
    }
    suspend fun enterTeenMode(password: String?): Result<Unit> {
        return remoteDataSource.enterTeenMode(password)
    }
    /**
     * True only for a NavigateOnce effect whose target id equals the given one; a null target is
     * attempted as an empty id.
     */
    internal suspend fun evaluateH5PublishChatAdmission(targetId: String?): Boolean {
        val effect = publishChatAdmissionCoordinator.attempt(targetId.orEmpty())
        return effect is PublishChatAdmissionEffect.NavigateOnce && effect.targetId == targetId
    }
    internal suspend fun evaluatePublishChatAdmission(targetId: String?): PublishChatAdmissionEffect {
        // An attempt that lost its claim to a concurrent one ends as an error for this caller.
        return publishChatAdmissionCoordinator.attempt(targetId.orEmpty())
            ?: PublishChatAdmissionEffect.Error(targetId.orEmpty().trim())
    }
    /**
     * The action runs in externalScope, so it outlives the caller, and its failures are not
     * returned to the caller.
     */
    fun executeInAppScope(action: suspend () -> Unit) {
        externalScope.launch { action() }
    }
    suspend fun exitTeenMode(password: String?): Result<Unit> {
        return remoteDataSource.exitTeenMode(password)
    }
    /**
     * Without an app service the callback receives null at once; otherwise it is handed to the
     * service's config observer.
     */
    fun fetchAppConfigForLoginAdmission(onResult: (GetAppFrameworkConfigResp?) -> Unit) {
        val appService = AppServiceHolder.appService
        if (appService == null) {
            onResult.invoke(null)
            return
        }
        appService.observeAppFrameworkConfig { configResp ->
            onResult.invoke(configResp)
        }
    }
    /**
     * 需求流
     * @param limit 推荐数量
     */
    suspend fun fetchDemandFeeds(keepUserId: String?, limit: Int? = null): Result<RecommendDemandFeedRespData> {
        AppLogger.log("SocialRepository", "refreshDemandFeed current show user id: " + keepUserId)
        // The fixture store is prepared before each request.
        TaraNetFixture.prepare(context)
        val result = remoteDataSource.getDemandFeed(limit)
        if (result.isSuccess) {
            val response = result.getOrThrow()
            // A success without cards is treated as an empty list and still passes through
            // FetchDemandFeedsAction inside one transaction.
            val cards = response.cards ?: emptyList()
            db.withTransaction { FetchDemandFeedsAction(cards, this@SocialRepository, keepUserId.orEmpty())() }
        }
        // Failures are logged and returned unchanged.
        result.exceptionOrNull()?.let { throwable ->
            AppLogger.log("SocialRepository", "fetchDemandFeeds failed", throwable)
        }
        return result
    }
    suspend fun findDemandFeedByCardId(cardId: String?): DemandFeedEntity? {
        return db.demandFeedDao().getByCardId(cardId.orEmpty())
    }
    /**
     * The cutoff, AiTestClock.now() divided by 1000, is computed once when the flow is built and
     * passed to the DAO query. Each emitted list then drops cards whose domain model is null or
     * that an anonymous viewer may not see.
     */
    fun getActiveDemandFeedsFlow(): Flow<List<DemandFeedCard>> {
        val now = AiTestClock.now() / 1000L
        return db.demandFeedDao().getActiveFeedsFlow(now).map { feedDetails ->
            feedDetails.toVisibleDemandFeeds(ViewerContext.AnonymousViewer)
        }.distinctUntilChanged()
    }
    // --- Agent ---
    fun getAgentConfigByUserIdFlow(userId: String, type: Int = 2): Flow<AgentConfig?> =
        localUserDao.getAgentConfigByUserIdFlow(userId, type).map { it?.toDomainModel() }.distinctUntilChanged()
    suspend fun getAgentTask(taskId: String): Result<GetAgentTaskResponse?> =
        remoteDataSource.getAgentTask(taskId)
    /**
     * Local first: the guide is marked finished in the config before the request and stays marked
     * even when the request fails. The callbacks only report the server result.
     */
    suspend fun finishGuide(
        type: Int,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    ) {
        AppLogger.log("SocialRepository", "finishGuide: $type", level = Log.INFO)
        updateAppConfigNoviceGuideStatus(type)
        remoteDataSource.finishGuide(type).also {
            if (it.isSuccess) {
                onSuccess()
            }
            if (it.exceptionOrNull() != null) {
                onFailure()
            }
        }
    }
    /**
     * Server first: the local config changes only after the server accepts, and then onSuccess
     * runs; on failure only onFailure runs.
     */
    suspend fun finishGuideAfterServerSuccess(
        type: Int,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    ) {
        AppLogger.log("SocialRepository", "finishGuideAfterServerSuccess: $type", level = Log.INFO)
        remoteDataSource.finishGuide(type).also {
            if (it.isSuccess) {
                updateAppConfigNoviceGuideStatus(type)
                onSuccess()
            }
            if (it.exceptionOrNull() != null) {
                onFailure()
            }
        }
    }
    suspend fun getAgentConfigOptions(fromGuide: Boolean = false): Result<AgentConfigOptionsResp?> =
        remoteDataSource.getAgentConfigOptions(fromGuide)
    suspend fun findLocalDemandBySnapshotId(userDemandSnapshotId: String): UserDemand? =
        db.commonDao().findLocalDemandBySnapshotId(userDemandSnapshotId)?.toDemand()
    suspend fun findLocalMomentById(momentId: String): app.social.model.Moment? =
        momentDao.findMomentById(momentId)?.toMoment()
    suspend fun generateMsgIds(count: Int): Result<GenerateMsgIdResponse> =
        remoteDataSource.generateMsgIds(count)
    suspend fun forwardTaraNetAnswer(
        answerId: String,
        directChat: Boolean
    ): Result<ForwardTaraNetAnswerResponse> {
        AppLogger.log(
            "SocialRepository",
            "forwardTaraNetAnswer answerId: $answerId directChat: $directChat"
        )
        return remoteDataSource.forwardTaraNetAnswer(
            answerId = answerId,
            directChat = directChat
        )
    }
    fun generateUserDemandPromptSseFlow(request: GenerateUserDemandPromptRequest): Flow<String> =
        remoteDataSource.generateUserDemandPromptSseFlow(request)
    /**
     * id获取聊天配置
     */
    suspend fun getChatStatus(agentId: String?): Result<GetChatStatusResponse> {
        // A null agent id is sent as an empty string.
        AppLogger.i("SocialRepository", "getChatStatus agentId: $agentId", level = Log.INFO)
        return remoteDataSource.getChatStatus(agentId.orEmpty())
    }
    /**
     * 获取引导策略
     */
    suspend fun getGuidePreset(): Result<GuidePresetRespData> {
        return remoteDataSource.getGuidePreset()
    }
    //获取最后一次生成的任务
    suspend fun getLastAgentTask(agentId: String?, chatUserId: String?): Result<GetAgentTaskResponse> {
        return remoteDataSource.getLastAgentTask(agentId.orEmpty(), chatUserId.orEmpty())
    }
    /** 获取上次待办消息更新时间 */
    suspend fun getLastUrgeUpdateTime(userId: String): Long {
        // The id is trimmed before both the blank check and the lookup, so " u1 " reads the row
        // for "u1"; blank ids and missing rows give 0.
        val userId = userId.trim()
        //如果userId为空字符串，直接返回0
        if (userId.isBlank()) {
            return 0L
        }
        return db.commonDao().getLastUrgeTime(userId) ?: 0L
    }
    // userId 为空时使用当前用户
    suspend fun getLocalUserAgentConfig(userId: String?, type: Int): AgentConfig? {
        // Only a null id falls back to the current user; an empty string is looked up as it is.
        val id = userId ?: getCurUserId()
        return localUserDao.getAgentConfigByUserId(id, type)?.toDomainModel()
    }
    /**
     * 本地优先获取性别
     * 1. 如果查 Self -> 读内存 StateFlow (currentUserProfile)。
     * 2. 如果查 Others -> 读数据库。
     */
    suspend fun getLocalUserGender(userId: String?): Int? {
        // 1. 入参判空
        if (userId == null) return null
        val cleanId = userId.trim()

        if (cleanId.isBlank()) return null

        // 2. 优先判断是不是自己的 ID (Self ID)
        if (cleanId == getCurUserId()) {
            // Your own gender comes from the state flow, which is null until that flow has been
            // started by a subscriber.
            return currentUserProfile.value?.gender
        }

        // 3. 如果不是自己，才去查数据库 (聊天对象)
        return localUserDao.getUserProfile(cleanId)?.gender
    }
    /**
     * 本地优先获取用户信息
     * - 如果查询的是自己：直接从内存状态(currentUserProfile)组装，不读库。
     * - 如果查询的是别人：从数据库查。
     */
    suspend fun getLocalUserInfo(userId: String?, agentId: String?): UserProfileResp? {

        // 1. 是否是自己？
        if (userId.isNullOrBlank() || userId == getCurUserId()) {
            // The self case is built only from the two state flows and never reads the database;
            // it returns null when either flow has no value yet.
            val selfProfile = currentUserProfile.value
            val selfConfig = currentAgentConfig.value
            if (selfProfile ==null || selfConfig==null) {
                return null
            }
            // Both trailing numeric fields are zero for locally built results.
            return UserProfileResp(selfProfile, selfConfig, 0L, 0L)
        }

        // 2. 是别人？查数据库
        val userProfile = localUserDao.getUserProfile(userId)?.toDomainModel()

        // An explicit agent id is looked up directly; otherwise the user's agent of type 2 is
        // used.
        val agentConfig = if (agentId != null) {
            localUserDao.getAgentConfigById(agentId)?.toDomainModel()
        } else {
            localUserDao.getAgentConfigByUserId(userId, 2)?.toDomainModel()
        }

        // Both the profile and the agent config must be stored; if either is missing the result is
        // null.
        if (userProfile==null || agentConfig ==null) {
            return null
        }
        return UserProfileResp(userProfile, agentConfig, 0L, 0L)
    }
    //按时间排序获取用户的朋友圈动态
    fun getMomentsOrderByTime(userId: String): Flow<List<MomentEntity>> {
        return momentDao.getMomentsOrderByTime(userId)
    }
    fun getMomentsForContext(contextId: String): Flow<List<MomentEntity>> {
        return momentDao.getMomentsForContext(contextId)
    }
    fun getOsDetailListCache(): Flow<List<OsEntity>> {
        return db.osDao().getCacheOsList()
    }
    /**
     * 获取快捷话术
     */
    suspend fun getQuickReplies(agentId: String?): Result<QuickReplyResponse> {
        AppLogger.i("SocialRepository", "getQuickReplies: $agentId", level = Log.INFO)
        return remoteDataSource.getQuickReplies(agentId.orEmpty())
    }
    suspend fun getRecommendDemands(): Result<RecommendDemandsResp> =
        remoteDataSource.getRecommendDemands()
    suspend fun getRecommendUsers(scene: RecommendScene): Result<RecommendUserResp> {
        // The WORLD scene calls consumeNextWorldRequestIfNeeded before the request.
        if (scene == RecommendScene.WORLD) {
            DiscoverFixtureStore.consumeNextWorldRequestIfNeeded(context)
        }
        return remoteDataSource.getRecommendUsers(scene)
    }
    /**
     * Emits an empty result first, then the converted response or an error, as requestNetState
     * does.
     */
    fun getReferralData(): Flow<SocketResult<ReferralWrapResponse>> = requestUiState {
        remoteDataSource.getReferralData()
    }
    suspend fun getReferralLimit(targetUserId: String? = null): Int {
        // Without a target the signed-in profile id is used; with neither, 0 is returned without
        // reading storage. The key is "referral_limit" followed by the user id, for example
        // "referral_limitu1", with a default of 0.
        val onlyTargetUserId = targetUserId ?: (currentUserProfile.value?.userID ?: return 0)
        return context.getAppDataStore().getValueFlow("referral_limit${onlyTargetUserId}", 0)
            .first()
    }
    fun getRemainEntitlement(
        agentId: String,
        typeList: List<Int>
    ): Flow<SocketResult<RemainEntitlementResp>> {
        AppLogger.log("SocialRepository", "getRemainEntitlement agentId: $agentId", priority = Log.INFO)
        return requestUiState {
            remoteDataSource.getRemainEntitlement(agentId, typeList)
        }
    }
    suspend fun getReportOptionList(): Result<ReportOptionListResp> = remoteDataSource.getReportOptionList()
    suspend fun getSessionConfig(targetUserId: String?, sessionId: String?): Result<SessionConfigResp> {
        // When both ids are missing, a network error toast is shown and the call fails without a
        // request. When only one is present, the other is sent as an empty string.
        if (targetUserId.isNullOrEmpty() && sessionId.isNullOrEmpty()) {
            InteractionUiHelper.showToastResId(R.string.network_error, this)
            AppLogger.log("SocialRepository", "getSessionConfig need targetUserId or sessionId", priority = Log.ERROR)
            return Result.failure(Exception("targetUserId and sessionId are null"))
        }
        AppLogger.log(
            "SocialRepository",
            "getSessionConfig targetUserId: $targetUserId, sessionId: $sessionId",
            priority = Log.INFO
        )
        return remoteDataSource.getSessionConfig(targetUserId.orEmpty(), sessionId.orEmpty())
    }
    /**
     * Fetches a user's skill card and stores it for the current account. A fixture card skips both
     * the request and the write. A response without a card is returned unwritten. A write that the
     * account writer refuses becomes the unavailable-user failure.
     */
    suspend fun getSkillCard(userId: String): Result<GetSkillCardResp> {
        val trace = ProfileLoadTrace("skill", userId)
        // Captured before the request so that the trace can report whether the signed-in user
        // changed in the meantime.
        val ownerAtStart = getCurUserId()
        GuestSkillDescriptionFixture.fixtureSkillCard(context, userId)?.let {
            return Result.success(GetSkillCardResp(it))
        }
        val result = trace.network { remoteDataSource.getSkillCard(userId) }
        val skillCard = result.getOrNull()?.skillCard ?: return result
        // Acceptance comes from the writer's Boolean, not from the block.
        val accepted = withCurrentUserWrite {
            localUserDao.refreshSkillCardWithSkills(userId, skillCard)
            true
        }
        trace.event(
            "room_end",
            "accepted=$accepted repositoryOwnerChanged=${ownerAtStart != getCurUserId()}"
        )
        if (!accepted) {
            return currentUserUnavailable()
        }
        return result
    }
    fun getSkillCardFlowById(userId: String, filterDeleted: Boolean = true): Flow<SkillCard> {
        val skillCardWithSkills: Flow<SkillCardWithSkills?> = localUserDao.getSkillCardWithSkills(userId)
        return skillCardWithSkills.map { it.toSkillCard(filterDeleted) }
    }
    suspend fun getSkillIcons(cursor: String? = null): Result<SkillIconResp> {
        return remoteDataSource.getSkillIcons(cursor.orEmpty())
    }
    /**
     * Best-effort cache for skill/interest chips; calls are serialized by [skillIconCacheMutex].
     */
    suspend fun getSkillIconsCached(): List<SkillIconCategory> = skillIconCacheMutex.withLock {
        // The cache read, the remote fetch and the cache write are handed to
        // loadSkillIconsWithBestEffortCache; cache errors go to SkillIconCacheErrorLogger.
        return@withLock loadSkillIconsWithBestEffortCache(
            readCache = { SkillIconsCacheLoader(this@SocialRepository)() },
            fetchRemote = { fetchAllSkillIcons() },
            writeCache = { grouped -> cacheSkillIcons(grouped) },
            onCacheFailure = SkillIconCacheErrorLogger
        )
    }
    // 2. Skills
    suspend fun getSkillList(cursor: String?, userId: String?, limit: Int): Result<GetSkillListResp> {
        // A null cursor or user id is sent as an empty string.
        val result = remoteDataSource.getSkillList(cursor.orEmpty(), userId.orEmpty(), limit)
        val resp = result.getOrNull()
        // An empty or failed response leaves local skills untouched.
        if (resp != null && resp.skills.isNotEmpty()) {
            // A null user id stores the skills under the current user.
            val ownerId = userId ?: getCurUserId()
            val skills = resp.skills.mapIndexed { _, skill -> skill.toEntity(ownerId) }
            // Deleting the owner's skills and inserting the new page happen in one transaction, so
            // a reader never sees the empty state between the two.
            db.withTransaction {
                withCurrentUserWrite(ownerId) {
                    localUserDao.deleteSkillsForUser(ownerId)
                    localUserDao.insertAllSkills(skills)
                    true
                }
            }
        }
        return result
    }
    suspend fun getStates(): Result<ListStateOptionResp> =
        remoteDataSource.getStates()
    suspend fun getStateOptions(): Result<ListStateOptionResp> = getStates()
    /**
     * Reads only the local store; a missing moment becomes a failed Result holding
     * NoSuchElementException.
     */
    suspend fun getMomentById(momentId: String): Result<Moment> = runCatching {
        getTempMoment(momentId) ?: throw NoSuchElementException("moment $momentId")
    }
    suspend fun getRecommendUserDemands(): Result<RecommendDemandsResp> = getRecommendDemands()
    // The view models call the flows as functions; the JVM names keep clear of the properties' getters.
    @JvmName("currentUserProfileFlow")
    fun getCurrentUserProfile(): StateFlow<UserProfile?> = currentUserProfile
    @JvmName("currentAgentConfigFlow")
    fun getCurrentAgentConfig(): StateFlow<AgentConfig?> = currentAgentConfig
    @JvmName("appConfigStateFlow")
    fun getAppConfigFlow(): StateFlow<GetAppFrameworkConfigResp?> = appConfigFlow
    /**
     * Sends each streamed prompt piece to channel and closes it at the end; returns the error that
     * ended the stream, or null.
     */
    suspend fun promptSseStream(request: GenerateUserDemandPromptRequest, channel: Channel<String>): Exception? =
        try {
            generateUserDemandPromptSseFlow(request).collect { channel.send(it) }
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e
        } finally {
            channel.close()
        }
    /**
     * Does not return while the socket message flow stays open. Each message gets a nanoTime stamp
     * as receivedAt and the hexadecimal form of that stamp as deliveryId; for example, 255 becomes
     * "ff".
     */
    suspend fun getSystemNotices() {
        webSocketClient.messages.collect { message ->
            val eventId = System.nanoTime()
            val requestId = eventId.toString(radix = 16)
            // Messages are handled one at a time under the gate shared with syncUnreadSysNotice,
            // so a slow handler delays later messages and pulled pages.
            systemNoticeDeliveryGate.runExclusive {
                handleSystemNotice(
                    inbound = message,
                    deliveryId = requestId,
                    receivedAt = eventId
                )
            }
        }
    }
    suspend fun getTaraObservations(
        cursor: String,
        limit: Int?
    ): Result<TaraObservationPageMetadata> {
        // An empty cursor marks the first page.
        val isFirstPage = cursor.isEmpty()
        return try {
            val result = remoteDataSource.getTaraObservations(
                cursor = cursor,
                limit = limit
            ).getOrElse { return Result.failure(it) }
            // Observations that fail isValid are dropped before they reach the projection store.
            val observations = result.observations.filter(TaraObservation::isValid)
            // The first page replaces the stored list and takes the server's unread count.
            if (isFirstPage) {
                taraObservationProjectionStore.replaceFirstPage(observations)
                taraObservationUnreadState.replaceFromRefresh(result.unreadCount)
            } else {
                // Load-more pages leave the unread badge untouched.
                observations.forEach { taraObservationProjectionStore.applyIncremental(it) }
            }
            Result.success(
                TaraObservationPageMetadata(
                    cursor = result.cursor,
                    hasMore = result.hasMore
                )
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown; any other error, including one from the projection store,
            // becomes a failed Result.
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
    val taraMemoryPrivacyUrl: String?
        get() = appConfigFlow.value?.taraMemoryPrivacyUrl
    suspend fun getTempMoment(momentId: String): Moment? {
        return momentDao.findMomentById(momentId)?.toMoment()
    }
    suspend fun getUserAgentConfig(type: Int = 2): Result<AgentConfigResp> {
        // A successful response also stores its agent config for the current user; the result is
        // returned unchanged.
        return remoteDataSource.getUserAgentConfig(type).also { result ->
            result.getOrNull()?.let { updateLocalAgentConfig(agentConfig = it.agentConfig) }
        }
    }
    /**
     * 获取用户需求信息
     * @param targetUserId 可选的目标用户ID
     */
    suspend fun getUserDemand(targetUserId: String? = null): Result<UserDemandsResp> {
        // Fetches a user's demand and stores it only when it belongs to the current account.
        val trace = ProfileLoadTrace("demand", targetUserId.orEmpty())
        val requestOwnerUserId = curUserId
        val result = trace.network { remoteDataSource.getUserDemand(targetUserId.orEmpty()) }
        // A failed request is returned as it is.
        val response = result.getOrNull() ?: return result
        var sameTarget = false
        // sameTarget is decided inside the writer from the owner id it provides: a null target, or
        // one equal to that owner, counts. For another user's id the block returns before writing,
        // so the call ends with the unavailable-user failure even though the request succeeded.
        val written = withCurrentUserWrite { ownerUserId ->
            sameTarget = targetUserId == null || targetUserId == ownerUserId
            if (!sameTarget) return@withCurrentUserWrite
            updateAcceptedUserDemand(targetUserId, response, ownerUserId)
        }
        val targetBelongsToCurrent = written && sameTarget
        trace.event(
            "room_end",
            "accepted=$targetBelongsToCurrent repositoryOwnerChanged=${requestOwnerUserId != curUserId}"
        )
        return if (targetBelongsToCurrent) result else currentUserUnavailable()
    }
    /** Refreshes the current user's own demand and its task status into the local store. */
    suspend fun requestMineStatus() {
        getUserDemand(null)
    }
    /** Binds the push alias to the current user, so pushes reach this account. */
    fun registerPushTokens() {
        getCurUserId().takeIf { it.isNotBlank() }?.let { AppServiceHolder.appService?.setPushAlias(it) }
    }
    // ===== 用户相关 =====
    fun getUserId(): String = getCurUserId()
    /**
     * Local first: a stored profile and agent config are returned without any request.
     */
    suspend fun getUserInfo(userId: String?, agentId: String? = null): UserProfileResp? {
        getLocalUserInfo(userId, agentId)?.let { return it }
        // For self (a null or blank id, or the current id) the full profile sync runs, and its
        // failure gives null.
        return if (userId.isNullOrBlank() || userId == getCurUserId()) {
            syncCurrentUserProfile().getOrNull()
        } else {
            // Another user's fetched profile and agent config are stored locally before returning;
            // a failed request gives null.
            val resp = remoteDataSource.getUserInfo(userId, agentId).getOrNull() ?: return null
            updateLocalProfile(resp.userProfile, resp.isGuest)
            updateLocalAgentConfig(resp.agentConfig)
            resp
        }
    }
    /**
     * Only refresh calls store the page, through UserMomentsAcceptedAction under the current
     * user's write. Load-more pages are returned without storing.
     */
    suspend fun getUserMoments(
        cursor: String?,
        targetUserId: String?,
        isRefresh: Boolean
    ): Result<ListMomentResp> {
        val result = remoteDataSource.getUserMoments(cursor.orEmpty(), targetUserId.orEmpty())
        if (!isRefresh) return result
        val data = result.getOrNull() ?: return result
        val written = withCurrentUserWrite { userId ->
            UserMomentsAcceptedAction(this, data)(userId)
        }
        if (!written) return currentUserUnavailable()
        return result
    }
    suspend fun getUserProfileByTaraNum(taraNum: String): Result<UserProfileResp> {
        // The owner is captured before the request, and the result is written only through
        // withExpectedCurrentUserWrite for that owner. A refused write turns the response into the
        // unavailable-user failure.
        val ownerUserId = getUserId()
        val result = remoteDataSource.getUserInfo(taraNum = taraNum)
        val data = result.getOrNull() ?: return result
        val written = withExpectedCurrentUserWrite(ownerUserId) { userId ->
            UserProfileByTaraNumAcceptedAction(this, data)(userId)
        }
        if (!written) return currentUserUnavailable()
        return result
    }
    fun getUserProfileFlow(userId: String): Flow<UserProfile?> =
        localUserDao.getUserProfileFlow(userId).map { entity -> entity?.toDomainModel() }.distinctUntilChanged()
    /**
     * 处理用户拉黑事件。
     */
    suspend fun handleBlockEvent(userId: String) {
        // Marks the user locally as blocked by me first, then posts BlockUser on the event bus.
        db.commonDao().upsertBlackType(userId, BlackType.BlackedByMe.value)
        appEventBus.post(AppRoute.BlockUser(userId))
    }
    fun getUserDemandFlow(userId: String): Flow<UserDemand?> =
        db.commonDao().getUserDemandFlow(userId).map { entity -> entity?.toDemand() }.distinctUntilChanged()
    /**
     * Dispatches a batch of conversation notices. A batch failure is logged and rethrown; on
     * success every resulting event goes through the in-app notification check, in order.
     */
    internal suspend fun handleConversationNotices(
        notices: List<ServerNotice>,
        expectedOwnerUserId: String? = null
    ) {
        val stageTag = "TARA360060"
        AppLogger.log(TAG, "$stageTag conversationBatch stage=start count=${notices.size}", priority = Log.INFO)
        conversationNoticeDispatcher.dispatchBatch(notices, expectedOwnerUserId)
            .onFailure { error ->
                AppLogger.log(
                    TAG,
                    "$stageTag conversationBatch stage=failed count=${notices.size} reason=${error.javaClass.simpleName}",
                    error,
                    Log.ERROR
                )
            }
            .getOrThrow()
            .also {
                AppLogger.log(TAG, "$stageTag conversationBatch stage=complete count=${notices.size}", priority = Log.INFO)
            }
            .forEach { event -> notifyMainTaraInAppIfNeeded(event) }
    }
    /**
     * Loads the next page of a discover moment list. It returns Skipped while a first load or
     * another load-more is running, or when no more pages exist. Otherwise it sets the paging
     * state to loading, and the outcome reports a network failure, owner loss or success.
     */
    suspend fun loadMoreDiscoverMoments(contextId: String): DiscoverMomentLoadMoreOutcome<ListMomentResp> {
        val pagingKey = contextId
        val pagingScene = PagingScene.DISCOVERY.value
        // The snapshot is read once, and the cursor it holds is used for the request below.
        val pagingState = PagingManager.getPagingState(momentPagingManager, pagingKey, pagingScene).value

        if (pagingState.isFirstLoading || pagingState.isLoadingMore || !pagingState.hasMore) {
            return DiscoverMomentLoadMoreOutcome.Skipped
        }

        momentPagingManager.startLoading(
            contextId = pagingKey,
            scene = pagingScene,
            isInitialLoad = false,
        )
        val currentUserId = getCurUserId()
        // The user's own list is requested with a null target and other lists with their id.
        // isRefresh is false, so getUserMoments stores nothing here.
        val requestResult = if (contextId == currentUserId) {
            getUserMoments(cursor = pagingState.cursor, targetUserId = null, isRefresh = false)
        } else {
            getUserMoments(cursor = pagingState.cursor, targetUserId = contextId, isRefresh = false)
        }
        val networkFailure = requestResult.exceptionOrNull()
        if (networkFailure != null) {
            momentPagingManager.updateErrorState(
                contextId = pagingKey,
                scene = pagingScene,
                isInitialLoad = false,
            )
            // The error state is set before a cancellation is rethrown, so the paging state does
            // not stay in loading.
            if (networkFailure is CancellationException) {
                throw networkFailure
            }
            return DiscoverMomentLoadMoreOutcome.NetworkFailure(error = networkFailure)
        }

        val response = requestResult.getOrThrow()
        val persistence = try {
            // The writer block only replaces the paging state with the new cursor and hasMore; a
            // refused write marks an error and reports OwnerUnavailable.
            val persisted = withExpectedCurrentUserWrite(expectedOwnerUserId = currentUserId) { _ ->
                val updatedPagingState = PagingState(
                    cursor = response.cursor,
                    hasMore = response.hasMore,
                    isFirstLoading = false,
                    isLoadingMore = false,
                    isMoreError = false,
                )
                momentPagingManager.updateState(PagingManager.buildKey(pagingKey, pagingScene)) { updatedPagingState }
            }
            if (!persisted) {
                momentPagingManager.updateErrorState(
                    contextId = pagingKey,
                    scene = pagingScene,
                    isInitialLoad = false,
                )
                return DiscoverMomentLoadMoreOutcome.OwnerUnavailable
            }
            DiscoverMomentPersistence.Persisted
        } catch (throwable: CancellationException) {
            momentPagingManager.updateErrorState(
                contextId = pagingKey,
                scene = pagingScene,
                isInitialLoad = false,
            )
            throw throwable
        } catch (throwable: Throwable) {
            // Any other persistence error is logged with the last six characters of the context id
            // and does not fail the call: the network result is still returned, marked
            // PersistFailed.
            AppLogger.log(
                TAG,
                "discover moment persistence targetSuffix=${pagingKey.takeLast(6)} " +
                    "result=persist_failed errorCategory=${throwable.javaClass.simpleName}",
                level = Log.WARN,
            )
            DiscoverMomentPersistence.PersistFailed
        }

        // Success is applied to the paging state in both the persisted and the failed-persistence
        // cases.
        momentPagingManager.updateSuccessState(
            contextId = pagingKey,
            scene = pagingScene,
            hasMore = response.hasMore,
            newCursor = response.cursor,
            isInitialLoad = false,
        )
        return DiscoverMomentLoadMoreOutcome.NetworkSuccess(
            response = response,
            persistence = persistence,
        )
    }
    suspend fun loadCachedRecommendedUserData(ownerUserId: String): DiscoverRecommendationCacheLoadResult {
        return discoverRecommendationCacheStore.loadSnapshot(ownerUserId)
    }
    suspend fun markCachedRecommendedUserAutoConnectUnavailable(
        ownerUserId: String,
        targetUserId: String,
    ): DiscoverRecommendationCacheMutationResult {
        return discoverRecommendationCacheStore.markAutoConnectUnavailable(
            ownerUserId = ownerUserId,
            targetUserId = targetUserId,
        )
    }
    suspend fun logout(authToken: String, userId: String): Result<Unit> =
        remoteDataSource.logout(authToken, userId)
    fun isInWebSocketListener(agentId: String): Boolean {
        return websocketListenerMap.containsKey(agentId)
    }
    /**
     * Only the local block type is reset; unlike handleBlockEvent, no event is posted.
     */
    suspend fun handleUnblockEvent(userId: String) {
        db.commonDao().upsertBlackType(
            userId = userId,
            blackType = BlackType.None.value,
        )
    }
    /** Refreshes the demand feeds for the owner of the current help-detail session. */
    suspend fun handleDemandRefreshNotice() {
        // A refresh failure is thrown to the notice handler through getOrThrow.
        fetchDemandFeeds(taraHelpDetailSessionTracker.currentOwnerUserId()).getOrThrow()
    }
    /**
     * Routes a system notice by its type. Types not listed here are ignored, and exceptions from a
     * handler propagate to the caller.
     */
    suspend fun handleSystemNotice(notice: NoticeState.SystemNotice) {
        when (notice.notice.noticeType) {
            NoticeType.ParseSkillTaskUpdate.value -> {
                handleParseSkillTaskNotice(notice.notice.body)
            }

            // Triggers an upload of the remote debug log; the notice body is not used.
            NoticeType.UploadDebugLog.value -> {
                ApmRemoteLog.positiveUploadLog("websocket")
            }
            NoticeType.ChatStatusUpdate.value -> {
                handleChatStatusUpdateNotice(notice.notice.body)
            }

            NoticeType.ForceLogout.value -> {
                handleForceLogoutNotice()
            }
            NoticeType.OsDetail.value -> {
                handleOsDetailNotice(notice.notice.body)
            }
            NoticeType.DemandFeedUpdate.value -> {
                handleDemandRefreshNotice()
            }
            NoticeType.TaraObservationUpdate.value -> {
                handleTaraObservationUpdateNotice(notice.notice.body, notice.notice.noticeId.orEmpty())
            }

            NoticeType.MomentFeedUpdate.value -> {
                handleMomentFeedUpdate(notice.notice.body)
            }

            NoticeType.ConversationUpdate.value,
            NoticeType.ConversationMessageSendResult.value -> {
                handleConversationNotice(notice.notice)
            }
        }
    }
    /**
     * Turns on communityAvailable in the app config after invite verification. The config comes
     * from the argument, else the current flow value, else the app service cache. With none it
     * logs and returns null; otherwise the config is written to the flow even when the flag was
     * already set.
     */
    fun markCommunityAvailableAfterInviteVerification(admissionConfig: GetAppFrameworkConfigResp?): GetAppFrameworkConfigResp? {
        val currentConfig = admissionConfig
            ?: _appConfigFlow.value
            ?: AppServiceHolder.appService?.getCachedAppFrameworkConfig()
        if (currentConfig == null) {
            AppLogger.log(
                TAG,
                "markCommunityAvailableAfterInviteVerification skip reason=missingAppConfig",
                level = Log.WARN,
            )
            return null
        }
        val updatedConfig = if (currentConfig.communityAvailable) {
            currentConfig
        } else {
            currentConfig.copy(communityAvailable = true)
        }
        updateAppConfig(updatedConfig)
        AppLogger.log(
            TAG,
            "markCommunityAvailableAfterInviteVerification success",
            level = Log.INFO,
        )
        return updatedConfig
    }
    /** 是否允许进入 TaraNet。 */
    fun isTaraNetAvailable(): Boolean {
        // False while no app config has been loaded.
        return appConfigFlow.value?.taraNetAvailable ?: false
    }
    /** 是否允许展示推荐码入口。 */
    fun isReferralAvailable(): Boolean {
        return appConfigFlow.value?.isReferralAvailable ?: false
    }
    /** 根据关系类型更新地址簿及 relationStage 写本地 DB */
    suspend fun markAddedAddressBookLocally(
        userId: String,
        relationStage: RelationStage,
        expectedOwnerUserId: String? = null,
    ): Boolean {
        // The user id is trimmed; a blank id writes nothing and returns false.
        val normalizedUserId = userId.trim()
        if (normalizedUserId.isBlank()) return false

        // The write always sets the address book flag to true, together with the given stage.
        val write: suspend (String) -> Unit = { currentUserId ->
            db.commonDao().upsertAddressBookAndRelationStage(
                userId = normalizedUserId,
                addAddressBook = true,
                relationStage = relationStage.value,
            )
        }

        // An expected owner routes the write through withExpectedCurrentUserWrite; without one,
        // the current user's write is used.
        return expectedOwnerUserId
            ?.let { ownerUserId ->
                withExpectedCurrentUserWrite(expectedOwnerUserId = ownerUserId) { currentUserId ->
                    write(currentUserId)
                }
            }
            ?: withCurrentUserWrite { currentUserId -> write(currentUserId) }
    }
    suspend fun markRelationshipContainerLocally(
        userId: String?,
        relationshipContainer: RelationshipContainer?,
    ) {
        // A blank user id or a missing relation stage writes nothing.
        val normalizedUserId = userId?.trim()?.takeIf { it.isNotBlank() } ?: return
        val relationStage = relationshipContainer?.relationStage ?: return
        // When the container does not say, the address book flag is true only for HumanDirect.
        val addedAddressBook = relationshipContainer.addedAddressBook
            ?: (relationStage == RelationStage.HumanDirect)

        db.commonDao().upsertAddressBookAndRelationStage(
            userId = normalizedUserId,
            addAddressBook = addedAddressBook,
            relationStage = relationStage.value,
        )
    }
    /** 关系阶段（CommonDao）。 */
    fun observeRelationshipStage(userId: String): Flow<RelationStage?> {
        return db.commonDao().observeRelationshipStage(userId).map { raw ->
            RelationStage.fromCode(raw)
        }
    }
    fun observeAddedAddressBook(userId: String): Flow<Boolean> {
        // A missing row or a null value reads as false.
        return db.commonDao().observeAddedAddressBook(userId).map { it == true }
    }
    fun observeBlackType(userId: String): Flow<Int?> {
        return db.commonDao().observeBlackType(userId)
    }
    fun observeTaraObservations(): StateFlow<List<TaraObservation>> {
        return taraObservationProjectionStore.observe()
    }
    /**
     * A route equal to the last one is ignored, so repeated calls emit once. lastRoute is updated
     * only after the emit, so each event's from holds the previous route.
     */
    suspend fun onRouteChange(newRoute: String) {
        if (lastRoute == newRoute) return
        val event = RouteChange(
            from = lastRoute,
            to = newRoute,
        )
        _routeEvent.emit(event)
        lastRoute = newRoute
    }
    fun observeMomentFeedUiState(filter: MomentFeedFilter): Flow<MomentFeedUiState> {
        return momentFeedRepository.observeUiState(filter)
    }
    /**
     * 确认或忽略 TARA 的观察结果。
     */
    suspend fun operateTaraObservation(
        observationId: String,
        operation: TaraObservationOp,
    ): Result<Unit> {
        // The server call comes first; a failure is returned without touching local state.
        val remoteResult = remoteDataSource.operateTaraObservation(
            observationId,
            operation,
        )
        if (remoteResult.isFailure) {
            return remoteResult
        }

        // Ignore removes the observation from the projection; Confirm marks it accepted and
        // discards the returned value.
        val removeResult = when (operation) {
            TaraObservationOp.Ignore -> {
                taraObservationProjectionStore.remove(observationId)
            }
            TaraObservationOp.Confirm -> {
                taraObservationProjectionStore.markAccepted(observationId).map { }
            }
        }
        // A local failure is logged and returned as a failed Result even though the server has
        // already applied the operation.
        removeResult.exceptionOrNull()?.let { error ->
            AppLogger.log(
                tag = "SocialRepository",
                message = "commit tara observation operation failed, observationId: $observationId",
                error = error,
            )
        }
        return removeResult
    }
    suspend fun parseUserProfile(
        ids: List<String>,
    ): Result<ParseUserProfileResponse> {
        return remoteDataSource.parseUserProfile(ids)
    }
    /**
     * 解析用户技能；成功后写入当前用户，当前用户不可用时返回失败。
     */
    suspend fun parseUserSkill(
        source: Int,
        async: Boolean,
        fileIds: List<String>?,
        text: String?,
        fromNoviceGuide: Boolean = false,
    ): Result<ParseUserSkillResp> {
        // Null file ids and text are sent as empty values. On success the response is handed to
        // SkillAcceptedHandler under the current user's write. A refused write replaces the
        // success with the unavailable-user failure through a non-local return from onSuccess.
        return remoteDataSource.parseUserSkill(
            source,
            async,
            fileIds.orEmpty(),
            text.orEmpty(),
            fromNoviceGuide,
        ).onSuccess { response ->
            val accepted = withCurrentUserWrite { targetUserId ->
                SkillAcceptedHandler(async, response, this@SocialRepository)(targetUserId)
            }
            if (!accepted) {
                return currentUserUnavailable()
            }
        }
    }
    suspend fun postEvent(event: AppRoute) {
        appEventBus.post(event)
    }
    fun refreshAppConfig(
        onResult: (GetAppFrameworkConfigResp?) -> Unit = {},
    ) {
        AppLogger.log(TAG, "refreshAppConfig", level = Log.INFO)
        // Runs in externalScope; without an app service the callback is never invoked.
        externalScope.launch {
            val appService = AppServiceHolder.appService ?: return@launch
            appService.fetchAppFrameworkConfig(AppConfigRefreshCallback(this@SocialRepository, onResult))
        }
    }
    /**
     * 拉取当前用户技能卡，刷新过程由互斥锁串行化。
     */
    suspend fun refreshCurrentUserSkillCard(): Result<GetSkillCardResp> {
        return currentUserSkillCardRefreshMutex.withLock {
            // Prefers the trimmed UserManager id, then the trimmed current id; with neither it
            // fails without a request. The lock is held for the whole refresh, including the
            // network call.
            val userId = UserManager.getUserId()?.trim()?.takeIf { it.isNotEmpty() }
                ?: getCurUserId().trim().takeIf { it.isNotEmpty() }
                ?: return@withLock currentUserUnavailable()
            getSkillCard(userId)
        }
    }
    /**
     * Failures, including a failed request, are logged and swallowed.
     */
    suspend fun refreshEmojis() {
        try {
            val response = remoteDataSource.getEmojiConfig().getOrThrow()
            // An empty emoji list leaves the stored emojis in place; a non-empty one replaces all
            // of them.
            if (response.emojis.isNotEmpty()) {
                emojiDao.clearAndInsertEmojis(response.emojis.map { it.toEntity() })
            }
        } catch (e: Exception) {
            AppLogger.d("SocialRepository", "Failed to refresh emojis: ${e.message}")
        }
    }
    suspend fun refreshMomentFeedState(
        filters: List<MomentFeedFilter>,
    ): Result<List<MomentFeedFilterState>> {
        return momentFeedRepository.refreshState(filters)
    }
    /**
     * Loads a page of moments for a context and scene, storing it when the account writer accepts.
     * It returns null when the paging state causes a skip; otherwise it returns the request's
     * Result, replaced by the unavailable-user failure when the write is refused.
     */
    suspend fun refreshMomentsForContext(
        contextId: String,
        scene: String,
        isInitialLoad: Boolean,
        onResponse: ((ListMomentResp) -> Unit)? = null,
    ): Result<ListMomentResp>? {
        val trace = ProfileLoadTrace("moments", contextId)
        val startScopedUserId = getCurUserId()
        AppLogger.d(
            "SocialRepository",
            "refresh moments for user: $contextId, scene: $scene, initial: $isInitialLoad",
            priority = Log.INFO,
        )

        // Get current paging state
        val state = PagingManager.getPagingState(momentPagingManager, contextId, scene).value
        // A first load in progress blocks every call. A load-more call is also blocked while
        // another load-more runs, or when no more pages exist. An initial load can therefore
        // restart a list that has no more pages.
        if (state.isFirstLoading || (!isInitialLoad && (state.isLoadingMore || !state.hasMore))) {
            trace.event(
                "skip",
                "firstLoading=${state.isFirstLoading} moreLoading=${state.isLoadingMore} hasMore=${state.hasMore}",
            )
            return null
        }

        // Initial loads start from an empty cursor and ignore the stored one.
        val cursor = if (isInitialLoad) "" else state.cursor

        // Start loading
        momentPagingManager.startLoading(contextId, scene, isInitialLoad)

        try {
            val curUserId = getCurUserId()
            // The request chain is run by MomentsResultLoader with the owner captured here, and
            // the trace times it.
            val result =
                trace.network("request_chain") {
                    MomentsResultLoader(
                        contextId = contextId,
                        requestOwnerUserId = curUserId,
                        repository = this@SocialRepository,
                        cursor = cursor,
                        isInitialLoad = isInitialLoad,
                    )()
                }

            result
                .onSuccess { resp ->
                    // Convert to entities
                    val entities = resp.moments?.map { it.toEntity(contextId) }
                    val now = System.currentTimeMillis()

                    // The page is saved by ContextMomentsSaver only when
                    // withExpectedCurrentUserWrite accepts for the captured owner.
                    val accepted =
                        withExpectedCurrentUserWrite(curUserId) { ownerUserId ->
                            ContextMomentsSaver(
                                isInitialLoad = isInitialLoad,
                                repository = this@SocialRepository,
                                contextId = contextId,
                                entities = entities,
                                currentTime = now,
                                response = resp,
                            )(ownerUserId)
                        }
                    val repositoryOwnerChanged = startScopedUserId != getCurUserId()
                    trace.event(
                        "room_end",
                        "accepted=$accepted repositoryOwnerChanged=$repositoryOwnerChanged " +
                            "count=${entities?.size ?: 0} blackType=${resp.blackType} " +
                            "profileIdPresent=${resp.userProfile.userID.isNotBlank()}",
                    )
                    // A refused write marks the paging error and returns the unavailable-user
                    // failure directly from the function, skipping the seed, the callback and the
                    // paging success below.
                    if (!accepted) {
                        momentPagingManager.updateErrorState(contextId, scene, isInitialLoad)
                        return currentUserUnavailable<ListMomentResp>()
                    }
                    val relationshipContainer = resp.relationshipContainer
                    // The relationship seed is applied only on initial loads whose response
                    // includes a container, using the captured owner.
                    if (isInitialLoad && relationshipContainer != null) {
                        relationshipProjectionStore.applySeed(
                            curUserId,
                            contextId,
                            relationshipContainer,
                            curUserId,
                        )
                    }
                    // The callback sees the response after it has been stored and before the
                    // paging state changes.
                    onResponse?.invoke(resp)

                    // Update paging state
                    momentPagingManager.updateSuccessState(
                        contextId = contextId,
                        scene = scene,
                        newCursor = resp.cursor,
                        hasMore = resp.hasMore,
                        isInitialLoad = isInitialLoad,
                    )
                }.onFailure { e ->
                    trace.event("failed", "error=${e.javaClass.simpleName}")
                    momentPagingManager.updateErrorState(contextId, scene, isInitialLoad)
                }
            return result
        } catch (e: CancellationException) {
            AppLogger.d("SocialRepository", "refreshMomentsForContext: e ${e.localizedMessage}")
            // The error state is set on cancellation before rethrowing, so the list does not stay
            // loading; other throwables become a failed Result below.
            momentPagingManager.updateErrorState(contextId, scene, isInitialLoad)
            throw e
        } catch (e: Throwable) {
            momentPagingManager.updateErrorState(contextId, scene, isInitialLoad)
            return Result.failure(e)
        }
    }
    suspend fun refreshOsList(cursor: String): Result<ListOsResponse> =
        remoteDataSource.getOsList(cursor)
    /**
     * Refreshes a user's skill card and skill list together. Both requests start at once as async
     * jobs in externalScope, so they are not children of the caller. The card is stored only when
     * its request succeeds and returns a card, and the returned value reflects the card request
     * alone.
     */
    suspend fun refreshSkillCard(
        userId: String,
        pageToken: PagePerformanceToken?
    ): PerformanceSkillCardRefreshResult {
        // The refresh hook runs before either request starts.
        SkillCardRefreshHook.onRefresh(context, userId)
        val skillCardDeferred = externalScope.async {
            withPageNetwork(pageToken, PerformanceNetworkContext.MomentsSkillCard) {
                remoteDataSource.getSkillCard(userId)
            }
        }
        val skillListDeferred = externalScope.async {
            withPageNetwork(pageToken, PerformanceNetworkContext.MomentsSkillCard) {
                remoteDataSource.getSkillList(userId = userId)
            }
        }
        val skillCardResult = skillCardDeferred.await()
        val skillListResult = skillListDeferred.await()
        if (skillCardResult.isSuccess) {
            val skillCard = skillCardResult.getOrNull()?.skillCard
            if (skillCard != null) {
                val skills = skillListResult.getOrNull()?.skills
                // Without a skill list response the remaining count is derived from the card's total.
                val remain = skillListResult.getOrNull()?.remainCount ?: maxOf(0, 30 - skillCard.total)
                // Examples of the fallback: a total of 12 gives a remaining count of 18, and a
                // total of 40 gives 0.
                val updatedSkillCard = skillCard.copy(remainCount = remain)
                // A failed list request passes null skills to the DAO along with the card.
                localUserDao.refreshSkillCardWithSkills(userId, updatedSkillCard, skills)
            }
        }
        return if (skillCardResult.isSuccess) {
            PerformanceSkillCardRefreshResult.REMOTE_SUCCESS
        } else {
            PerformanceSkillCardRefreshResult.REMOTE_FAILURE
        }
    }
    suspend fun refreshToken(registrationId: String, authToken: String, userId: String): Result<LoginRespData> =
        remoteDataSource.refreshToken(registrationId, authToken, userId)
    /**
     * Blank ids fail without a request; network failures are returned as they are.
     */
    suspend fun refreshUserInfo(userId: String): Result<UserProfileResp> {
        val trace = ProfileLoadTrace("user_info", userId)
        val requestOwnerUserId = getCurUserId()
        if (userId.isBlank()) {
            trace.event("skip", "reason=empty_target")
            return Result.failure(IllegalArgumentException("userId must not be blank"))
        }
        val networkResult = trace.network { remoteDataSource.getUserInfo(userId) }
        val value = networkResult.getOrElse { return networkResult }
        return try {
            // Cancellation is rethrown; other errors from the write become a failed Result.
            val accepted = withCurrentUserWrite { ownerUserId -> refreshUserInfoAccepted(value, ownerUserId) }
            trace.event(
                "room_end",
                "accepted=$accepted repositoryOwnerChanged=${requestOwnerUserId != getCurUserId()} profileIdPresent=${value.userProfile.userID.isNotBlank()}"
            )
            if (accepted) {
                Result.success(value)
            } else {
                currentUserUnavailable()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
    suspend fun removeCachedRecommendedUser(
        ownerUserId: String,
        targetUserId: String
    ): DiscoverRecommendationCacheMutationResult = discoverRecommendationCacheStore.removeItem(
        ownerUserId = ownerUserId,
        targetUserId = targetUserId
    )
    /**
     * Removes expired demand cards, optionally keeping one card id. The id is trimmed and a blank
     * one counts as none; the cutoff is AiTestClock.nowMillis() divided by 1000.
     */
    suspend fun removeDemandExpired(keepCardId: String? = null) {
        val now = AiTestClock.nowMillis() / 1000
        val keepId = keepCardId?.trim()?.takeIf(String::isNotEmpty)
        if (keepId == null) {
            db.demandFeedDao().clearExpired(now)
        } else {
            db.demandFeedDao().clearExpiredExceptCard(now, keepId)
        }
    }
    suspend fun removeDemandFeedLocally(cardId: String) {
        db.demandFeedDao().deleteByCardId(cardId)
    }
    fun removeWebSocketListener(agentId: String) {
        websocketListenerMap.remove(agentId)
    }
    /**
     * Sends a behavior report and retries at once, with no delay, on failure. With needRetry false
     * one attempt is made; otherwise up to maxRetry. Example: maxRetry 3 makes at most three
     * calls, while maxRetry 0 or 1 still makes exactly one, since the limit is checked after each
     * call.
     */
    suspend fun reportBehavior(
        behaviorType: Int,
        entryType: Int,
        entryIds: List<String>,
        needRetry: Boolean = false,
        maxRetry: Int = 1,
        noRetryClient: Boolean = false
    ): Result<Unit> {
        val allowedAttempts = if (needRetry) maxRetry else 1
        var attempt = 1
        while (true) {
            // Timeline entries are recorded only for combinations that SceneLabels can name,
            // before and after each attempt.
            SceneLabels.momentEventName(behaviorType, entryType, entryIds)?.let {
                AiTestTimelineRecorder.enabled("telemetry", "behavior", it)
            }
            val result = remoteDataSource.reportBehavior(behaviorType, entryType, entryIds, noRetryClient)
            SceneLabels.momentEventName(behaviorType, entryType, entryIds)?.let {
                AiTestTimelineRecorder.enabled(
                    category = "telemetry",
                    name = "behavior_result",
                    detail = if (result.isSuccess) "succeeded" else "failed"
                )
            }
            if (result.isSuccess || attempt >= allowedAttempts) return result
            attempt += 1
        }
    }
    /**
     * Starts false; chatConnectionStatus exposes it read-only.
     */
    private val chatWebSocketConnectionStatus = MutableStateFlow(false)
    val chatConnectionStatus: StateFlow<Boolean> = chatWebSocketConnectionStatus
    private val _websocketStatus = MutableStateFlow(false)
    suspend fun reportDeviceActivation(
        oaid: String?,
        eventTimeMs: Long?
    ): Result<DeviceActivationData> {
        return remoteDataSource.reportDeviceActivation(oaid, eventTimeMs)
    }
    /**
     * Sends a statistic event. The label logic only feeds AiTestTimelineRecorder and does not
     * change the request.
     */
    suspend fun reportStatistic(
        scene: Int,
        type: Int,
        extraParams: MutableMap<String, String>?
    ): Result<Unit> {
        // DemandFeed events are labelled by whether extraParams holds a non-blank card_id.
        val sceneLabel =
            if (scene == StatisticScene.DemandFeed.value) {
                val cardId = extraParams?.get("card_id")
                if (cardId.isNullOrBlank()) "card_absent" else "card_present"
            } else {
                null
            }
        if (sceneLabel != null) {
            AiTestTimelineRecorder.enabled(
                category = "telemetry",
                name = "statistic_card",
                detail = sceneLabel
            )
        }
        // There is no label unless SceneLabels knows the scene. For such a scene, Enter events are
        // always labelled, and Exit events only for the five scenes listed below, as "scene_"
        // followed by the scene label, an underscore and the event label.
        val statisticLabel =
            if (SceneLabels.scene(scene) == null) {
                null
            } else {
                when (type) {
                    // Exit events are only labelled for these scenes
                    StatisticType.Exit.value ->
                        when (scene) {
                            StatisticScene.TaraNetTab.value,
                            StatisticScene.DemandFeed.value,
                            StatisticScene.MomentFeed.value,
                            StatisticScene.ConversationSearch.value,
                            StatisticScene.SharePage.value ->
                                "scene_${SceneLabels.scene(scene)}_${SceneLabels.event(type)}"

                            else -> null
                        }

                    StatisticType.Enter.value ->
                        "scene_${SceneLabels.scene(scene)}_${SceneLabels.event(type)}"

                    else -> null
                }
            }
        if (statisticLabel != null) {
            AiTestTimelineRecorder.enabled(
                category = "telemetry",
                name = "statistic",
                detail = statisticLabel
            )
        }
        // Null extra params are sent as an empty map.
        val result =
            remoteDataSource.reportStatistic(
                scene,
                type,
                extraParams.orEmpty(),
            )
        if (statisticLabel != null) {
            AiTestTimelineRecorder.enabled(
                category = "telemetry",
                name = "statistic_result",
                detail = if (result.isSuccess) "succeeded" else "failed"
            )
        }
        return result
    }
    /**
     * Cold flow that emits EmptyResult first and then the converted response. Any exception from
     * the request or the conversion is emitted as ErrorResult with code -1 and the exception
     * message. The request runs on dispatcher, which is IO by default.
     */
    fun <T> requestNetState(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        request: suspend () -> BaseResponse<T>,
    ): Flow<SocketResult<T>> {
        return flow<SocketResult<T>> {
            emit(SocketResult.EmptyResult)
            val base = request.invoke()
            emit(base.toNetStateResult())
        }.catch { throwable ->
            emit(SocketResult.ErrorResult(-1, throwable.message))
        }.flowOn(dispatcher)
    }
    fun <T> requestUiState(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        request: suspend () -> BaseResponse<T>,
    ): Flow<SocketResult<T>> {
        return requestNetState(dispatcher, request)
    }
    /**
     * The id is trimmed; blank ids return false without writing, and otherwise the writer's
     * acceptance is returned.
     */
    suspend fun saveLastUrgeUpdateTime(
        userId: String,
        timeMs: Long,
    ): Boolean {
        val normalizedUserId = userId.trim()
        if (normalizedUserId.isBlank()) return false
        return withCurrentUserWrite {
            db.commonDao().insertUrgeUpdateTime(
                UrgeUpdateRecordEntity(
                    normalizedUserId,
                    timeMs
                )
            )
        }
    }
    /**
     * A null context stores the moments under an empty context id.
     */
    suspend fun saveMomentsToLocal(contextId: String?, moments: List<Moment>) {
        momentDao.insertMoments(moments.map { it.toEntity(contextId.orEmpty()) })
    }
    /**
     * Commits the recommended user response as the network snapshot for the owner that made the
     * request.
     */
    suspend fun saveRecommendedUserData(
        response: RecommendUserResp,
        requestOwnerUserId: String,
    ): DiscoverRecommendationCacheCommitResult {
        return discoverRecommendationCacheStore.commitNetworkSnapshot(requestOwnerUserId, response)
    }
    fun retryWebSocketConnect() {
        webSocketClient.retryFromUser()
    }
    fun sendMessage(message: String): Boolean {
        return webSocketClient.sendMessage(message)
    }
    data class DebugDataResult(
        val successCount: Int,
        val skippedCount: Int,
        val message: String
    )
    suspend fun sendSmsCode(phoneNumber: String?): Result<Unit> {
        return remoteDataSource.sendSmsCode(phoneNumber.orEmpty())
    }
    /**
     * Registers what owner is showing; clearActiveConversation removes that entry.
     */
    fun setActiveConversation(owner: Any, sessionId: String?, agentId: String?, isMainTara: Boolean) {
        activeConversationVisibilityTracker.update(
            owner = owner,
            sessionId = sessionId,
            agentId = agentId,
            isMainTara = isMainTara,
        )
    }
    private val referralLimit = "referral_limit"
    suspend fun setReferralLimit(limit: Int) {
        // Without a signed-in profile nothing is stored; the key is "referral_limit" followed by
        // the user id.
        currentUserProfile.value?.userID?.let { userId ->
            context.getTaraDataStore().edit {
                it[intPreferencesKey("${referralLimit}${userId}")] = limit
            }
        }
    }
    suspend fun smsCodeLogin(phoneNumber: String, smsCode: String): Result<LoginRespData> {
        return remoteDataSource.smsCodeLogin(phoneNumber, smsCode)
    }
    suspend fun stopTaraNet(agentId: String): Result<Unit> {
        AppLogger.log(TAG, "stopTaraNet agentId: $agentId")
        return remoteDataSource.stopTaraNet(agentId)
    }
    suspend fun submitFeedback(
        type: FeedbackType,
        content: String,
        contact: String,
        imageFileIds: List<String>,
    ): Result<Unit> {
        return remoteDataSource.submitFeedback(type, content, contact, imageFileIds)
    }
    suspend fun submitReportDesc(
        reportScene: Int,
        reportType: Int,
        reportDesc: String,
        imageFileIds: List<String>,
        entryId: String,
    ): Result<SubmitReportResp> {
        return remoteDataSource.submitReportDesc(reportScene, reportType, reportDesc, imageFileIds, entryId)
    }
    /**
     * Syncs the signed-in user's own profile. The requesting id is captured first. A response for
     * a different user, or a write refused for the requesting owner, gives the unavailable-user
     * failure. While the profile fixture is active the response is returned and nothing is
     * written.
     */
    suspend fun syncCurrentUserProfile(): Result<UserProfileResp> {
        val requestUserId = getUserId()
        val result = remoteDataSource.getUserInfo()
        if (result.isSuccess) {
            val data = result.getOrThrow()
            if (AiTestMyProfileFixtureStore.hasMyProfileFixture(context)) {
                AppLogger.log(TAG, "syncCurrentUserProfile skipped local profile write: AI my profile fixture is active")
                return result
            }
            val userId = data.userProfile.userID
            if (userId != requestUserId) {
                return currentUserUnavailable()
            }

            // The profile is only written while the requesting user is still the current one.
            val accepted = withExpectedCurrentUserWrite(requestUserId) { ownerUserId -> refreshUserInfoAccepted(data, ownerUserId) }
            if (!accepted) {
                return currentUserUnavailable()
            }

            // The current user id is saved last, after the profile write was accepted.
            saveCurrentUserId(context, userId)
        }
        return result
    }
    /**
     * Fetches the first observation page only for its unread count; the observations are discarded
     * and the projection store is left as it is.
     */
    suspend fun syncTaraObservationUnreadCount(): Result<Unit> {
        return remoteDataSource.getTaraObservations("")
            .map { response ->
                taraObservationUnreadState.replaceFromRefresh(response.unreadCount)
            }
    }
    /**
     * Pulls unread system notices for the expected account on IO, page by page; limit sets the
     * page size, 50 by default. A fetch failure ends the run quietly, and an empty page or a lost
     * ownership check also stops it.
     */
    suspend fun syncUnreadSysNotice(expectedUserId: String, limit: Int = 50): Unit = withContext(Dispatchers.IO) {
        // Hexadecimal run id, used only to tie together the log lines of one run.
        val runId = System.nanoTime().toString(16)
        // Pull, commit and receipt ack run under the delivery gate, one run at a time.
        systemNoticeDeliveryGate.runExclusive {
            // imStatus reflects syncing while this flag is true; the finally block resets it even
            // when the run fails or is cancelled.
            _isSyncing.value = true
            try {
                // Each page is handled and acked before the next is pulled, so a page the server
                // still reports as unread is never delivered twice in one run.
                var hasMore = true
                while (hasMore && ownsNoticeSync(expectedUserId)) {
                    val resp = remoteDataSource.getUnreadSysNotice(limit = limit).getOrElse {
                        AppLogger.log(TAG, "[SysNoticePull][$runId] raw_fetch_failed type=${it.javaClass.simpleName}")
                        return@runExclusive
                    }
                    AppLogger.log(TAG, "[SysNoticePull][$runId] raw_fetched count=${resp.notices.size}")
                    if (resp.notices.isEmpty()) break
                    // MessageProcess receives the page, the socket client, the expected owner and
                    // an ownership check for that owner; the Boolean it returns decides whether
                    // paging continues.
                    val committed = MessageProcess.processMessageBatch(
                        notices = resp.notices,
                        client = webSocketClient,
                        expectedOwnerUserId = expectedUserId,
                    ) { ownsNoticeSync(expectedUserId) }
                    AppLogger.log(TAG, "[SysNoticePull][$runId] commit_result committed=$committed")
                    // A page that was not fully handled stays unacked for a later run.
                    hasMore = committed && resp.hasMore
                }
            } finally {
                _isSyncing.value = false
            }
        }
    }
    /**
     * Converts a BaseResponse into a SocketResult. Every response first goes to
     * LogSanitizer.handleLoginExpired with its code. Code 0 with data is checked by validCheck
     * when one is given, and false gives ErrorResult -1. Code 0 without data is a success holding
     * null cast to T. Any other code becomes ErrorResult with the server's code and message.
     */
    fun <T> BaseResponse<T>.toNetStateResult(validCheck: ((T) -> Boolean)? = null): SocketResult<T> {
        LogSanitizer.handleLoginExpired(code, "social_net_state")
        return if (code == 0) {
            data?.let {
                if (validCheck?.invoke(it) == false) {
                    SocketResult.ErrorResult(-1, "Service data validation failed")
                } else {
                    SocketResult.SuccessResult(it)
                }
            } ?: @Suppress("UNCHECKED_CAST") SocketResult.SuccessResult(null as T)
        } else {
            SocketResult.ErrorResult(code, msg)
        }
    }
    suspend fun unregister() = remoteDataSource.unregister()
    // ── 字段 ──────────────────────────────────────────────────────────
    /** 更新应用框架配置缓存 */
    fun updateAppConfig(config: GetAppFrameworkConfigResp?) {
        // Replaces the whole config; passing null clears it.
        _appConfigFlow.update { config }
    }
    /** 更新需求卡片的草稿消息 */
    suspend fun updateDemandFeedDraftMessage(cardId: String, draftMessage: String) {
        db.demandFeedDao().updateDraftMessage(cardId, draftMessage)
    }


    // ═══════════════════════════════════════════════════════════════════
    //  档案 / 当前用户
    // ═══════════════════════════════════════════════════════════════════
    /** 将档案写入本地（档案为空时不做处理） */
    suspend fun updateLocalProfile(userProfile: UserProfile?, isGuest: Boolean = false, currentOwnerUserId: String = getCurUserId()) {
        // The entity is stored under the given owner, which is the current user by default.
        userProfile?.let {
            localUserDao.insertOrUpdateUserProfile(it.toEntity(currentOwnerUserId, isGuest))
        }
    }


    // ═══════════════════════════════════════════════════════════════════
    //  Agent 任务
    // ═══════════════════════════════════════════════════════════════════
    /** 更新 Agent 任务内容和状态 */
    suspend fun updateAgentTask(taskId: String, content: String, status: Int?): Result<Unit> {
        AppLogger.log("SocialRepository", "updateAgentTask taskId: $taskId, content: $content, status: $status", level = Log.INFO)
        return remoteDataSource.updateAgentTask(taskId, content, status)
    }
    suspend fun updateAgentTaskMode(
        agentId: String,
        chatUserId: String,
        taskMode: Int?,
        role: String,
    ): Result<Unit> {
        AppLogger.log("SocialRepository", "updateAgentTaskMode agentId: $agentId, chatUserId: $chatUserId, taskMode: $taskMode", level = Log.INFO)
        return remoteDataSource.updateAgentTaskMode(agentId, chatUserId, taskMode, role)
    }


    // ═══════════════════════════════════════════════════════════════════
    //  Moment
    // ═══════════════════════════════════════════════════════════════════
    /** 更新朋友圈内容与状态 */
    suspend fun updateMoment(
        momentId: String,
        state: MomentState? = null,
        text: String? = null,
        fileIds: List<String>? = null,
        status: Int? = null,
        isTop: Boolean? = null,
    ): Result<Unit> {
        AppLogger.log(
            "SocialRepository",
            "updateMoment state=$state attachmentCount=${fileIds?.size ?: 0} status=$status isTop=$isTop",
            level = Log.INFO
        )
        return remoteDataSource.updateMoment(
            momentId,
            state,
            text,
            fileIds,
            status,
            isTop,
        )
    }


    // ═══════════════════════════════════════════════════════════════════
    //  Skill（技能卡片）
    // ═══════════════════════════════════════════════════════════════════
    /** 更新技能卡片标题，成功后同步到本地 */
    suspend fun updateSkillCard(title: String): Result<Unit> {
        AppLogger.log("SocialRepository", "updateSkillCard: $title", level = Log.INFO)
        val result = remoteDataSource.updateSkillCard(title)
        // The local title is updated for the current user only after the server accepts.
        if (result.isSuccess) {
            localUserDao.updateTitleForUser(curUserId, title)
        }
        return result
    }
    /** 更新技能删除状态，成功后同步到本地 */
    suspend fun updateSkillDeleteStatus(skill: Skill, total: Int, remainCount: Int): Result<Unit> {
        AppLogger.log("SocialRepository", "updateSkillDeleteStatus, total ${total}, remainCount: $remainCount", level = Log.INFO)
        // A single-entry batch that carries only the skill's id and status.
        val updateSkillRequestEntry = BatchUpdateUserSkillRequest(
            reqs = listOf(
                UpdateSkillData(
                    skillId = skill.skillId,
                    status = skill.status
                )
            )
        )
        val result = remoteDataSource.batchUpdateUserSkill(updateSkillRequestEntry)
        if (result.isSuccess) {
            // Local totals are written only after the server succeeds.
            localUserDao.updateSkillDeleteStatus(curUserId, skill, total, remainCount)
        }
        return result
    }


    // ═══════════════════════════════════════════════════════════════════
    //  朋友圈 点赞 / 状态
    // ═══════════════════════════════════════════════════════════════════
    /**
     * 更新点赞状态
     * - 操作走 withCurrentUserWrite
     */
    suspend fun updateLikeState(momentId: String, like: Boolean): Boolean {
        AppLogger.log("SocialRepository", "updateLikeState momentId: $momentId, like: $like", level = Log.INFO)
        // Acceptance comes from the writer, not from the DAO update.
        return withCurrentUserWrite {
            momentDao.updateLikeState(momentId, like)
        }
    }
    /** 更新本地朋友圈状态，操作走 withCurrentUserWrite */
    suspend fun updateLocalMomentStatus(momentId: String, status: Int): Boolean {
        return withCurrentUserWrite {
            momentDao.updateMomentStatus(momentId, status)
        }
    }
    // --- Skill suggestions ---
    suspend fun updateSkillSuggestion(
        observationId: String,
        observationType: Int,
        request: UpdateSkillSuggestionRequest
    ): Result<TaraObservation> {
        // There are four outcomes: a server failure is returned as it is; a projection commit
        // error is logged and returned; a commit that reports false becomes IllegalStateException;
        // otherwise the server's observation is returned.
        val data = remoteDataSource.updateSkillSuggestion(request)
            .getOrElse { return Result.failure(it) }
        val updated = data.observation
        val committed = taraObservationProjectionStore
            .forceReplaceAfterEditorSave(observationId, observationType, updated)
            .getOrElse { error ->
                AppLogger.log(
                    "SocialRepository",
                    "commit skill observation editor response failed, observationId: $observationId",
                    error
                )
                return Result.failure(error)
            }
        if (!committed) {
            return Result.failure(IllegalStateException("Mismatched observation editor response"))
        }
        return Result.success(updated)
    }
    fun updateTaraHelpDetailSessionCurrentOwner(owner: Any, ownerUserId: String?) {
        taraHelpDetailSessionTracker.updateCurrentOwner(owner, ownerUserId)
    }
    // --- Title suggestions ---
    suspend fun updateTitleSuggestion(
        observationId: String,
        observationType: Int,
        request: UpdateTitleSuggestionRequest
    ): Result<TaraObservation> {
        // Same sequence as updateSkillSuggestion, using the title request.
        val data = remoteDataSource.updateTitleSuggestion(request)
            .getOrElse { return Result.failure(it) }
        val updated = data.observation
        val committed = taraObservationProjectionStore
            .forceReplaceAfterEditorSave(observationId, observationType, updated)
            .getOrElse { error ->
                AppLogger.log(
                    "SocialRepository",
                    "commit identity observation editor response failed, observationId: $observationId",
                    error
                )
                return Result.failure(error)
            }
        if (!committed) {
            return Result.failure(IllegalStateException("Mismatched observation editor response"))
        }
        return Result.success(updated)
    }
    suspend fun updateUserAgentConfig(request: UpdateAgentConfigRequest): Result<Unit> {
        AppLogger.log(
            "SocialRepository",
            "updateUserProfile: $request",
            null,
            Log.INFO
        )
        return remoteDataSource.updateUserAgentConfig(request)
    }
    suspend fun updateUserDemand(
        demand: String?,
        desc: String?,
        prompt: String?,
        fileIds: List<String>?,
        status: DemandTaskStatus?
    ): Result<Unit> {
        // On success the given status is stored for the current user. A null status writes
        // nothing, yet a refused write still turns the success into the unavailable-user failure.
        return remoteDataSource.updateUserDemand(
            demand = demand,
            desc = desc,
            prompt = prompt,
            fileIds = fileIds,
            status = status
        ).also { result ->
            if (result.isSuccess) {
                // Reflect the accepted status locally for the current user
                val accepted = withCurrentUserWrite { currentUserId ->
                    status?.let { updateUserDemandAccepted(currentUserId, it) }
                }
                if (!accepted) {
                    return currentUserUnavailable()
                }
            }
        }
    }
    suspend fun updateUserProfile(request: UpdateUserProfileRequest): Result<Unit> {
        AppLogger.log(
            "SocialRepository",
            "updateUserProfile: $request",
            null,
            Log.INFO
        )
        return remoteDataSource.updateUserProfile(request)
    }
    suspend fun uploadFile(
        file: java.io.File,
        fileName: String?,
        scene: UploadFileScene
    ): Result<com.torlavel.social.model.UploadFileResp> {
        AppLogger.log("SocialRepository", "uploadFile, scene: $scene", null, Log.INFO)
        // The file size is read before the upload and recorded with the scene around the request.
        return file.length().let { sizeBytes ->
            ImageUploadPerformanceRecorder.recordGlobal(scene, sizeBytes) {
                remoteDataSource.uploadFile(file, fileName.orEmpty(), scene)
            }
        }
    }
    /**
     * Crops the image into a temporary file and uploads it; a null uri or a failed crop fails
     * before any upload.
     */
    suspend fun uploadImage(imageUri: Uri?, scene: UploadFileScene, deleteWhenFail: Boolean = true): Result<UploadFileResp> {
        val tempFile = imageUri?.let { cropImageAndSaveToTempFile(context, it) }
            ?: return Result.failure(Exception("get image fail"))
        // An exception from the upload deletes the file only when deleteWhenFail is set, then
        // rethrows.
        val result = try {
            uploadFile(tempFile, tempFile.name, scene)
        } catch (t: Throwable) {
            if (deleteWhenFail) {
                try {
                    tempFile.delete()
                } catch (deleteErr: Exception) {
                    AppLogger.d(TAG, "delete temp file fail errorType=${deleteErr.javaClass.simpleName}", level = Log.WARN)
                }
            }
            throw t
        }
        // The temp file is removed after a successful upload, or after a failed one when asked to.
        if (result.isSuccess || deleteWhenFail) {
            // Deletion errors are logged and never change the result.
            try {
                tempFile.delete()
            } catch (deleteErr: Exception) {
                AppLogger.d(TAG, "delete temp file fail errorType=${deleteErr.javaClass.simpleName}", level = Log.WARN)
            }
        }
        return result
    }
    fun verifyInviteCode(inviteCode: String): Flow<SocketResult<Unit>> = requestUiState {
        remoteDataSource.verifyInviteCode(inviteCode)
    }
    /**
     * Writes a moment snapshot only over an existing local row for the same user; a missing row or
     * a different user returns false without writing.
     */
    suspend fun writeLocalMomentSnapshot(moment: Moment): Boolean {
        val entity = momentDao.findMomentById(moment.momentId) ?: return false
        if (entity.userId != moment.userId) {
            return false
        }
        return withCurrentUserWrite {
            writeLocalMomentSnapshot(moment, entity)
        }
    }

    companion object {
        @Volatile
        private var instance: SocialRepository? = null
        private val instanceLock = Any()

        fun getInstance(): SocialRepository {
            // The volatile field is read without locking, and the lock guards only the re-check.
            // getInstance throws IllegalStateException while instance is still null; init sets it
            // during construction.
            return instance ?: synchronized(instanceLock) {
                checkNotNull(instance) { "SocialRepository is created by the app component" }
            }
        }

        private const val TAG = "SocialRepository"
    }
}

/**
 * One key for all agents, so the stored time is a single watermark across every chat status
 * notice.
 */
private const val KEY_CHAT_STATUS_UPDATE_TIME = "tara_chat_status_update_time"

private const val TAG = "SocialRepository"

/**
 * Runs [request] only while [isStillOwned] holds, and returns null if ownership is lost before or
 * after it. Cancellation is checked on both sides of the request, so a cancelled caller throws
 * rather than receiving a stale response.
 */
internal suspend fun <T> awaitOwnedNoticeResponse(
    isStillOwned: () -> Boolean,
    request: suspend () -> T,
): T? {
    coroutineContext.ensureActive()
    if (!isStillOwned()) return null
    val response = request()
    coroutineContext.ensureActive()
    return response.takeIf { isStillOwned() }
}

/**
 * For each distinct, non-blank account id, runs sync once per connection-open event for that
 * account, and collectLatest cancels the inner collection when the account changes. CONFLATED
 * buffering keeps only the latest pending open while a sync runs, so three opens during one sync
 * lead to one more sync. coroutineScope waits for the launched sync, so syncs never overlap for
 * one account. Errors other than cancellation are logged, and collection continues.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun collectAccountNoticeSyncRequests(
    accountIds: Flow<String?>,
    connectionOpened: Flow<String>,
    sync: suspend (String) -> Unit,
) {
    accountIds
        .distinctUntilChanged()
        .collectLatest { ownerUserId ->
            if (ownerUserId.isNullOrBlank()) return@collectLatest
            connectionOpened
                .filter { openedForAccountId -> openedForAccountId == ownerUserId }
                .buffer(Channel.CONFLATED)
                .collect {
                    coroutineScope {
                        launch {
                            try {
                                sync(ownerUserId)
                            } catch (exception: CancellationException) {
                                throw exception
                            } catch (exception: Throwable) {
                                AppLogger.w(
                                    TAG,
                                    "Notice sync failed errorType=${exception::class.java.simpleName}",
                                    null,
                                    Log.ERROR,
                                )
                            }
                        }
                    }
                }
        }
}

// Masks an id for logging, keeping only its last six characters.
internal fun String?.tara330021LogId(): String =
    this?.trim()
        ?.takeIf { it.isNotBlank() }
        ?.let { id -> "***" + id.takeLast(6) }
        ?: "null"

/**
 * Maps each feed with details to a card and keeps only the cards that map and that
 * ConversationVisibility lets the viewer see, in their original order.
 */
fun List<DemandFeedWithDetails>.toVisibleDemandFeeds(
    viewerContext: ViewerContext,
): List<DemandFeedCard> =
    mapNotNull { feed ->
        feed
            .toDomainModel()
            ?.takeIf { card ->
                ConversationVisibility.canViewConversation(
                    ownerUserId = card.ownerProfile.userID,
                    riskInfo = card.demand.riskInfo,
                    viewerContext = viewerContext,
                )
            }
    }

/** Parses [json] as [type]; null when it is null, blank or not valid JSON for the type. */
internal fun <T> Gson.fromJsonOrNull(type: Class<T>, json: String?): T? =
    json?.takeIf { it.isNotBlank() }?.let { runCatching { fromJson(it, type) }.getOrNull() }

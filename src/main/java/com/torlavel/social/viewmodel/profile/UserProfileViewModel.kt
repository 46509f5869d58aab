/*
 * Drives the profile screen a viewer sees for another user, whose id comes from the typed
 * navigation route in the saved state. Repository flows keyed by that id are turned into
 * lifecycle-scoped StateFlows for the profile, risk presentation, agent config and block type.
 * Init picks one of two start paths: the shared-demand handoff scene computes an entry access
 * authority, while other scenes run the initial request task and load moments. After that, both
 * paths start the same observers. User actions run through profileAccountSession.launchIfAllowed
 * and report back through the toast manager or animationTrigger, and the loadTrace records
 * visibility and lifecycle events.
 */
package com.torlavel.social.viewmodel.profile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.social.R
import com.torlavel.social.account.ProfileAccountSession
import com.torlavel.social.data.ProfileLoadTrace
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ProfileAddTaraUseCase
import com.torlavel.social.data.conversation.ProfileRequestUpdateResult
import com.torlavel.social.data.conversation.ProfileRequestUpdateUseCase
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.manager.SafeCheckManager
import com.torlavel.social.model.BlackType
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.presentation.ProfileSharedDemandHandoffAction
import com.torlavel.social.ui.components.ContextualToastManager
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.UserProfileEntryScene
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.getHasUsedRequestUpdateFlow
import com.torlavel.social.utils.saveHasUsedRequestUpdate
import lorvanor.EntryAccessAuthority
import lorvanor.resolveHandoffAction
import logging.TaraLogger
import app.social.model.AgentConfig
import app.social.model.UserProfile
import app.profile.ViewerContext
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import android.util.Log

/**
 * The saved state handle is used twice: once to build the account session passed to the base
 * class, and once to decode the route args below. The performance page is fixed to FRIEND_PROFILE.
 */
class UserProfileViewModel internal constructor(
    internal val repository: SocialRepository,
    private val userCase: TaraDemandUserCase,
    private val profileAddTaraUseCase: ProfileAddTaraUseCase,
    private val profileRequestUpdateUseCase: ProfileRequestUpdateUseCase,
    private val chatRouteResolver: ConversationUserProfileChatRouteResolver,
    savedStateHandle: SavedStateHandle,
) : ProfileViewModel(
    repository = repository,
    taraDemandUserCase = userCase,
    profileAccountSession = ProfileAccountSession.fromSavedStateHandle(savedStateHandle),
    savedStateHandle = savedStateHandle,
    performancePage = PerformancePage.FRIEND_PROFILE,
) {
    /**
     * Every toast this class shows goes through this one instance, which the screen reads via
     * toastManager.
     */
    private val manager = ContextualToastManager()

    /**
     * No replay and no buffer. If nothing is collecting when emit runs, the userId is dropped
     * rather than queued.
     */
    private val _animationTrigger = MutableSharedFlow<String>()
    val animationTrigger: SharedFlow<String> = _animationTrigger.asSharedFlow()
    /**
     * Set on each onVisible call and read by onInvisible. It is never reset, so it keeps the last
     * token handed out.
     */
    private var checkToken: String? = null

    val args = savedStateHandle.toRoute<UserProfileRoute>()
    internal val userId: String = args.userId
    /**
     * The trace is tagged with "guest_page" and the target id. It receives the visible, invisible,
     * ui_state and cleared events.
     */
    private val loadTrace = ProfileLoadTrace("guest_page", userId)

    /**
     * Stays null until the repository's first emission. WhileSubscribed(5000) keeps the upstream
     * running for five seconds after the last collector leaves, so a quick resubscribe does not
     * restart it.
     */
    val targetUserProfileFlow: StateFlow<UserProfile?> =
        repository.getUserProfileFlow(targetUserId)
            .distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = null,
            )

    /**
     * Every profile emission, including the initial null, is passed through buildProfileState with
     * the guest viewer context.
     */
    internal val riskPresentationFlow: StateFlow<UserProfileRiskPresentation> =
        targetUserProfileFlow
            .map { profile -> buildProfileState(profile, viewerContext) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = UserProfileRiskPresentation(),
            )

    /**
     * Tracks the signed-in user rather than the target. The bar flips whenever the current user id
     * changes, and the flow reports false until the first emission.
     */
    val shouldShowQuickInput: StateFlow<Boolean> =
        repository.getCurrentUserProfile()
            .map { currentUser -> shouldShowQuickInputFor(currentUser, userId) }
            .distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = false,
            )

    val agentConfigFlow: StateFlow<AgentConfig?> = repository
        .getAgentConfigByUserIdFlow(targetUserId)
        .distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null,
        )

    /**
     * Emits a raw Int, which other code compares against BlackType values. It stays null until the
     * repository reports a value.
     */
    val blockTypeFlow: StateFlow<Int?> = repository.observeBlackType(targetUserId)
        .distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null,
        )

    /**
     * Starts as Pending only for the shared-demand handoff scene, otherwise Unknown. Only the
     * handoff branch of init writes to it later.
     */
    private val _sharedDemandEntryAccessAuthority =
        MutableStateFlow<EntryAccessAuthority>(
            if (args.entryScene == UserProfileEntryScene.SHARED_DEMAND_HANDOFF) {
                EntryAccessAuthority.Pending
            } else {
                EntryAccessAuthority.Unknown
            },
        )
    internal val sharedDemandEntryAccessAuthorityFlow: StateFlow<EntryAccessAuthority> =
        _sharedDemandEntryAccessAuthority.asStateFlow()

    val toastManager: ContextualToastManager get() = manager

    /**
     * A getter with no backing field, so the flow initializers above read userId, which is already
     * assigned by the time they run.
     */
    override val targetUserId: String get() = userId

    override val viewerContext: ViewerContext get() = ViewerContext.GuestProfile(userId)

    init {
        // The handoff path replaces both the initial request task and the moments refresh with the
        // entry access check.
        if (args.entryScene == UserProfileEntryScene.SHARED_DEMAND_HANDOFF) {
            profileAccountSession.launchIfAllowed(viewModelScope, false) {
                _sharedDemandEntryAccessAuthority.value = refreshSharedDemandEntryAccess()
            }
        } else {
            // This flag only skips the initial request task. refreshMoments still runs.
            if (!args.skipInitialUserInfoRefresh) {
                profileAccountSession.launchIfAllowed(viewModelScope, false) {
                    ProfileInitialRequestTask(this@UserProfileViewModel)()
                }
            }
            refreshMoments()
        }
        // The skill card loads on both start paths.
        loadSkillCard(userId)

        // 观察请求更新按钮是否已使用过的 DataStore 状态
        AppContextHolder.getContext().getHasUsedRequestUpdateFlow()
            .onEach { hasUsed ->
                _uiState.update { it.copy(hasUsedRequestUpdate = hasUsed) }
            }.launchIn(viewModelScope)

        observeAddStatus()
        observeRelationshipStage()
        getUserDemand()
    }

    /**
     * Collects for the whole ViewModel lifetime. The local mark made in addAddressBook comes back
     * through this collector into addedAddressBook.
     */
    private fun observeAddStatus() {
        viewModelScope.launch {
            repository.observeAddedAddressBook(targetUserId).collect { isAdded ->
                _uiState.update {
                    it.copy(
                        addedAddressBook = isAdded,
                    )
                }
            }
        }
    }

    /**
     * Mirrors the repository's relationship stage into relationStage for as long as the ViewModel
     * lives.
     */
    private fun observeRelationshipStage() {
        viewModelScope.launch {
            repository.observeRelationshipStage(targetUserId).collect { stage ->
                _uiState.update { it.copy(relationStage = stage) }
            }
        }
    }

    /**
     * sourceContextId is passed to the resolver as inboxItemId. A null return means the resolver
     * produced no route.
     */
    suspend fun resolveChatRoute(
        draftText: String? = null,
        draftSkillColor: String? = null,
        sourceContextId: String? = null,
    ): ConversationDetailRoute? = chatRouteResolver.resolveChatRoute(
        targetUserId = userId,
        draftText = draftText,
        draftSkillColor = draftSkillColor,
        inboxItemId = sourceContextId,
    )

    /**
     * Nothing runs when the session does not allow execution. On success the contact is marked
     * TaraMediated locally before the toast appears.
     */
    fun addAddressBook() {
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            val result = profileAddTaraUseCase.addByTargetUserId(userId)

            result.getOrNull()?.let {
                // 乐观 UI：先在本地标记为已加通讯录
                repository.markAddedAddressBookLocally(userId, RelationStage.TaraMediated)
                val context = AppContextHolder.getContext()
                // A profile that has not loaded yet defaults to 1, which picks the "his" string. A
                // gender of 2, for example, selects the "her" string.
                val gender = targetUserProfileFlow.value?.gender ?: 1
                val msg =
                    if (gender == 1) {
                        context.getString(R.string.already_add_his_tara)
                    } else {
                        context.getString(R.string.already_add_her_tara)
                    }
                manager.showToast(msg)
            }

            // Any failure, whatever the exception, is shown as the same network error toast.
            result.exceptionOrNull()?.let {
                manager.showToast(
                    AppContextHolder.getContext().getString(R.string.network_error),
                )
            }
        }
    }

    fun onUrgeUpdate() {
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            // The pronoun is read from the profile snapshot before the request. A null profile
            // gives "她" here, unlike addAddressBook, where a missing gender counts as 1.
            val genderText =
                if (targetUserProfileFlow.value?.gender == 1) {
                    "他"
                } else {
                    "她"
                }
            val result = profileRequestUpdateUseCase.requestByTargetUserId(userId)
            result.getOrNull()?.let { updateResult ->
                if (!_uiState.value.hasUsedRequestUpdate) {
                    if (profileAccountSession.allowsExecution(false)) {
                        AppContextHolder.getContext().saveHasUsedRequestUpdate()
                    }
                }
                // Only SentFirstTime reaches the confirmation toast below. Every other result
                // leaves the let block early.
                when (updateResult) {
                    ProfileRequestUpdateResult.SentFirstTime -> {
                        // emit can suspend here until collectors have received the id. The
                        // confirmation toast therefore follows the animation trigger.
                        _animationTrigger.emit(userId)
                    }

                    ProfileRequestUpdateResult.AlreadyRequestedToday -> {
                        manager.showToast("诶呀，明天再来吧！")
                        return@let
                    }

                    else -> {
                        return@let
                    }
                }

                manager.showToast("${genderText}的 Tara 收到了，会替你转达的！")
            }

            result.exceptionOrNull()?.let {
                manager.showToast(
                    AppContextHolder.getContext().getString(R.string.network_error),
                )
            }
        }
    }

    /**
     * Each call replaces the stored token, even if onInvisible was not called in between.
     */
    fun onVisible() {
        loadTrace.event("visible")
        // 通知安全检测管理器：用户可见该页面
        checkToken = SafeCheckManager.onUserVisible(userId)
    }

    /**
     * Does nothing if onVisible never ran. The same token can be passed again on later calls.
     */
    fun onInvisible() {
        loadTrace.event("invisible")
        // 通知安全检测管理器：用户不可见该页面
        checkToken?.let { SafeCheckManager.onUserInvisible(it) }
    }

    /**
     * Writes the screen's loading flags into the trace as one ui_state line.
     */
    internal fun logLoadingState(
        hasProfile: Boolean,
        blockType: Int?,
        firstLoading: Boolean,
        firstError: Boolean,
        firstSuccess: Boolean,
    ) {
        loadTrace.event(
            stage = "ui_state",
            detail =
                "profile=$hasProfile blockType=$blockType firstLoading=$firstLoading " +
                    "firstError=$firstError firstSuccess=$firstSuccess",
        )
    }

    /**
     * The trace event is logged before super. The paging data cleared afterwards is only this
     * user's USERPROFILE scene.
     */
    override fun onCleared() {
        loadTrace.event("cleared")
        super.onCleared()
        // 清理 PagingManager 中的数据
        repository.momentPagingManager.clearUserScene(userId, PagingScene.USERPROFILE)
    }

    /**
     * Forces a demand reload and recomputes entry authority without writing it to the entry access
     * state flow. It then suspends until a combined action passes HandoffWaitCheck, so if no
     * action ever passes, the call never returns.
     */
    internal suspend fun resolveReturnedSharedDemand(snapshotId: String?): ProfileSharedDemandHandoffAction {
        getUserDemand(forceRefresh = true)
        val entryAuthority = refreshSharedDemandEntryAccess()
        // Both flows are re-evaluated on every emission, and entryAuthority stays fixed at the
        // value computed above.
        val action = combine(
            userDemandPresentationFlow,
            sharedDemandHandoffAuthorityFlow,
        ) { demandPresentation, handoffAuthority ->
            resolveHandoffAction(
                expectedSnapshotId = snapshotId,
                presentation = demandPresentation,
                authority = handoffAuthority,
                entryAccessAuthority = entryAuthority,
                consumed = false,
            )
        }.first { HandoffWaitCheck()(it) }
        TaraLogger.log(
            tag = "ProfileLoad",
            message = "returned_shared_demand result=$action",
            level = Log.INFO,
        )
        return action
    }

    private suspend fun refreshSharedDemandEntryAccess(): EntryAccessAuthority {
        // The profile refresh and the black type refresh run at the same time, and the scope
        // returns only after both finish.
        val profileLoad = coroutineScope {
            val profileDeferred = async {
                repository.refreshUserInfo(userId)
            }
            val blackTypeDeferred = async {
                refreshSharedDemandEntryBlackType()
            }
            profileDeferred.await() to blackTypeDeferred.await()
        }
        // This check runs after both requests finish. If the account session no longer allows
        // execution, the result is Allowed (no handoff opens) even when both loads succeeded.
        if (!profileAccountSession.allowsExecution(false)) {
            return EntryAccessAuthority.Allowed
        }
        val profileResult = profileLoad.first
        val relationshipResult = profileLoad.second
        val profileResponse = profileResult.getOrNull()
        val blackType = relationshipResult.getOrNull()
        // Both the profile and the black type must have loaded. If either failed, the result is
        // Allowed and never Success, so one failed request keeps the handoff from opening.
        return if (profileResponse != null && blackType != null) {
            // For example, a loaded profile that is not banned, with blackType equal to
            // BlackType.None.value, gives Success(false).
            val presentation = buildProfileState(profileResponse.userProfile, viewerContext)
            // 资料缺失、被封禁或存在拉黑关系时为 true
            EntryAccessAuthority.Success(
                !(presentation.profile != null && !presentation.isBanned && blackType == BlackType.None.value),
            )
        } else {
            EntryAccessAuthority.Allowed
        }
    }

    /**
     * withProfileInitialRequest returns null when it skips the request. Only a non-null result
     * counts as a real load, and map turns a success into its blackType while passing failures
     * through.
     */
    internal suspend fun refreshSharedDemandEntryBlackType(): Result<Int> {
        val firstResult = withProfileInitialRequest {
            repository.refreshMomentsForContext(
                contextId = userId,
                scene = PagingScene.USERPROFILE.value,
                isInitialLoad = true,
            )
        }
        if (firstResult != null) {
            return firstResult.map { it.blackType }
        }

        // 首次请求被跳过时，等待分页状态就绪后再请求一次
        pagingState.first { BlackTypeLoadingCheck()(it) }

        return when (
            val refresh = withProfileInitialRequest {
                repository.refreshMomentsForContext(
                    contextId = userId,
                    scene = PagingScene.USERPROFILE.value,
                    isInitialLoad = true,
                )
            }
        ) {
            // A second skip is turned into a failure, which makes refreshSharedDemandEntryAccess
            // return Allowed.
            null -> Result.failure(IllegalStateException("Profile relationship refresh was skipped"))
            else -> refresh.map { it.blackType }
        }
    }
}

// The quick chat bar shows only to a signed-in viewer on someone else's profile.
private fun shouldShowQuickInputFor(currentUser: UserProfile?, targetUserId: String): Boolean {
    // Both ids are trimmed. A missing, empty or blank current id hides the bar, and "  u1 "
    // against "u1" counts as the same user, so the bar is hidden.
    val currentUserId = currentUser?.userID?.trim()?.takeIf { it.isNotEmpty() } ?: return false
    return currentUserId != targetUserId.trim()
}

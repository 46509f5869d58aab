/*
 * Serves a profile screen by exposing a target user's moments, paging state, demand presentation
 * and skill card as state flows, and by starting repository requests through the account session's
 * launchIfAllowed gate. Subclasses supply targetUserId and viewerContext, which the lazy flows
 * read on first access, so both must be ready before any of those flows is touched. Demand loading
 * moves userDemandLoadState through LOADING to SUCCESS or FAILED, which both blocks repeat calls
 * and feeds the combined presentation flow. Refresh and skill-card requests wait for page
 * readiness through withProfileInitialRequest, while loading more moments skips that wait.
 */
package com.torlavel.social.viewmodel.profile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.account.ProfileAccountSession
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.toMoment
import com.torlavel.social.manager.PagingManager
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.manager.PagingState
import com.torlavel.social.model.presentation.UserDemandLoadState
import com.torlavel.social.performance.PageReadinessHelper
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.ProfilePageRequestOwner
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import lorvanor.DemandHandoffResult
import lorvanor.ProfilePresentation
import lorvanor.resolveState
import lorvanor.toUserDemand
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import app.profile.ConversationVisibility
import app.profile.ViewerContext
import app.social.model.Moment
import app.social.model.UserDemand

abstract class ProfileViewModel(
    private val repository: SocialRepository,
    val taraDemandUserCase: TaraDemandUserCase,
    val profileAccountSession: ProfileAccountSession,
    savedStateHandle: SavedStateHandle,
    performancePage: PerformancePage,
) : ViewModel() {

    abstract val targetUserId: String

    abstract val viewerContext: ViewerContext

    /**
     * withProfileInitialRequest reads this owner's savedStateHandle, page and isCurrent for every
     * initial request.
     */
    private val profilePageRequestOwner = ProfilePageRequestOwner(savedStateHandle, performancePage)

    val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * Passes the repository's route events through unchanged.
     */
    val routeEvent = repository.routeEvent
    // 用户需求加载状态
    private val userDemandLoadState = MutableStateFlow(UserDemandLoadState.PENDING)
    /**
     * Starts as Busy, is set to Ready when a demand request starts, and ends as Success or Idle
     * depending on the response.
     */
    private val sharedDemandHandoffAuthority =
        MutableStateFlow<DemandHandoffResult>(DemandHandoffResult.Busy)
    internal val sharedDemandHandoffAuthorityFlow =
        sharedDemandHandoffAuthority.asStateFlow()

    /**
     * Turns stored entities into moments and keeps only those that ConversationVisibility allows
     * for viewerContext. The null start value tells "not loaded yet" apart from an empty list.
     * WhileSubscribed(5000) keeps the upstream running for 5 seconds after the last collector
     * leaves.
     */
    val momentsFlow: StateFlow<List<Moment>?> by lazy {
        repository.getMomentsForContext(targetUserId)
            .distinctUntilChanged()
            .map { moments ->
                moments.map(MomentEntity::toMoment).filter { moment ->
                    ConversationVisibility.canViewConversation(
                        ownerUserId = moment.userId,
                        riskInfo = moment.riskInfo,
                        viewerContext = viewerContext,
                    )
                }
            }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                null
            )
    }

    val pagingState: StateFlow<PagingState> by lazy {
        PagingManager.getPagingState(
            repository.momentPagingManager,
            targetUserId,
            PagingScene.USERPROFILE.value
        )
    }

    /**
     * Recomputed whenever the repository demand or the local load state changes, so a state change
     * alone, for example LOADING to FAILED, updates the presentation. It emits Empty until the
     * first combined value arrives.
     */
    val userDemandPresentationFlow: StateFlow<ProfilePresentation> by lazy {
        combine(
            repository.getUserDemandFlow(targetUserId),
            userDemandLoadState
        ) { userDemand, loadState ->
            lorvanor.resolveState(
                ownerUserId = targetUserId,
                userDemand = userDemand,
                loadState = loadState,
                viewerContext = viewerContext,
            )
        }.distinctUntilChanged().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            ProfilePresentation.Empty
        )
    }

    /**
     * Follows the presentation, so it is null whenever the presentation yields no demand.
     */
    val userDemandFlow: StateFlow<UserDemand?> by lazy {
        userDemandPresentationFlow
            .map { presentation -> presentation.toUserDemand() }
            .distinctUntilChanged()
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                null
            )
    }

    /**
     * With refresh true the request waits for page readiness; with refresh false it runs at once.
     */
    private fun loadMoments(refresh: Boolean) {
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            withProfileInitialRequest(refresh) {
                repository.refreshMomentsForContext(
                    targetUserId,
                    PagingScene.USERPROFILE.value,
                    refresh,
                )
            }
        }
    }

    /**
     * Trace: LOADING always returns; SUCCESS returns unless forceRefresh is true; PENDING or
     * FAILED starts a request.
     */
    fun getUserDemand(forceRefresh: Boolean = false) {
        if (userDemandLoadState.value == UserDemandLoadState.LOADING) return
        if (!forceRefresh && userDemandLoadState.value == UserDemandLoadState.SUCCESS) return
        userDemandLoadState.value = UserDemandLoadState.LOADING
        // Set before launching, so collectors see Ready while the request is in flight.
        sharedDemandHandoffAuthority.value = DemandHandoffResult.Ready
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            val response = taraDemandUserCase.getUserDemand(targetUserId)

            if (response.isSuccess) {
                val demand = response.getOrThrow().userDemand
                // A demand whose task is not running is replaced by null, so resolveState treats
                // it as no demand.
                val visibleAuthorityDemand = demand.takeIf { it.isTaskRunning() }
                val presentation = lorvanor.resolveState(
                    ownerUserId = targetUserId,
                    userDemand = visibleAuthorityDemand,
                    loadState = UserDemandLoadState.SUCCESS,
                    viewerContext = viewerContext,
                )
                // Carries the snapshotId of the resolved demand, or null when no demand is
                // visible.
                sharedDemandHandoffAuthority.value = DemandHandoffResult.Success(
                    presentation.toUserDemand()?.snapshotId,
                )
                userDemandLoadState.value = UserDemandLoadState.SUCCESS
            }
            // Only on failure does the handoff drop to Idle and the state become FAILED, so a
            // later call without forceRefresh retries.
            if (response.isFailure) {
                sharedDemandHandoffAuthority.value = DemandHandoffResult.Idle
                userDemandLoadState.value = UserDemandLoadState.FAILED
            }
        }
    }

    fun likeMoment(
        like: Boolean,
        momentId: String,
    ) {
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            // like true reports Like, and false reports CancelLike, for the single momentId.
            val behaviorType = if (like) BehaviorType.Like.value else BehaviorType.CancelLike.value
            val response = repository.reportBehavior(behaviorType, EntryType.Moment.value, listOf(momentId))
            // The local like state changes only after the report succeeds; on failure a message is
            // shown and nothing is stored.
            if (response.isSuccess) {
                repository.updateLikeState(momentId, like)
            }
            if (response.isFailure) {
                if (like) {
                    InteractionUiHelper.showMessage(this@ProfileViewModel, "点赞失败，请稍后重试")
                } else {
                    InteractionUiHelper.showMessage(this@ProfileViewModel, "取消赞失败，请稍后重试")
                }
            }
        }
    }

    /**
     * Appends the next page without waiting for page readiness.
     */
    fun loadMoreMoments() {
        loadMoments(refresh = false)
    }

    fun loadSkillCard(
        userId: String,
        filterDeleted: Boolean = false,
    ) {
        // Each call starts a collector in viewModelScope that copies every emitted skill card into
        // uiState until the scope ends.
        repository.getSkillCardFlowById(userId, filterDeleted).onEach { skill ->
            _uiState.update { currentState ->
                currentState.copy(skillCard = skill)
            }
        }.launchIn(viewModelScope)
        // The fetch result is not used here; uiState changes only through the flow collected
        // above.
        profileAccountSession.launchIfAllowed(viewModelScope, false) {
            withProfileInitialRequest {
                repository.getSkillCard(userId)
            }
        }
    }

    /**
     * Reloads from the start and waits for page readiness first.
     */
    fun refreshMoments() {
        loadMoments(refresh = true)
    }

    /**
     * Returns whatever block returns, either directly or through the readiness helper.
     */
    suspend fun <T> withProfileInitialRequest(
        isInitialRequest: Boolean = true,
        block: suspend () -> T,
    ): T {
        // Requests that are not initial, such as loading more moments, bypass the readiness wait.
        if (!isInitialRequest) return block()
        // Only the owner's own page is allowed, so the request runs as part of this page's
        // readiness tracking.
        return PageReadinessHelper.awaitPageRequest(
            savedStateHandle = profilePageRequestOwner.savedStateHandle,
            allowedPages = setOf(profilePageRequestOwner.page),
            isCurrent = profilePageRequestOwner.isCurrent,
            request = block,
        )
    }

}

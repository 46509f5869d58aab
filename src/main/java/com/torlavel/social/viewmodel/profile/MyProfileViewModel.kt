/*
 * Backs the user's own profile screen, or a fullscreen profile when the account session carries a
 * target user id; in that case the profile and agent-config flows switch to that user. Every entry
 * point first checks isProfileEntryOwnerActive, and all loads and mutations are launched through
 * launchForProfileSession, so work only runs while the session allows it. Moment pin, privacy and
 * delete requests go through the own-moment use case, and stopping a demand goes through the
 * demand use case. Selection and busy flags for these actions live in MyProfileUiState.
 */
package com.torlavel.social.viewmodel.profile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.profile.ViewerContext
import app.social.model.AgentConfig
import app.social.model.UserProfile
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.R
import com.torlavel.social.account.ProfileAccountSession
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.moment.OwnMomentActionCommand
import com.torlavel.social.data.moment.OwnMomentActionResult
import com.torlavel.social.data.moment.OwnMomentActionUseCase
import com.torlavel.social.model.DemandTaskStatus
import com.torlavel.social.model.MomentStatus
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Adds own-moment and demand actions on top of ProfileViewModel, fixes the performance page to
 * ME_HOME and builds the account session from the saved state.
 */
class MyProfileViewModel(
    private val repository: SocialRepository,
    private val userCase: TaraDemandUserCase,
    private val ownMomentActionUseCase: OwnMomentActionUseCase,
    savedStateHandle: SavedStateHandle
) :
    ProfileViewModel(
        repository = repository,
        taraDemandUserCase = userCase,
        profileAccountSession = ProfileAccountSession.fromSavedStateHandle(savedStateHandle),
        performancePage = PerformancePage.ME_HOME,
        savedStateHandle = savedStateHandle
    ) {

    /**
     * Non-null only for a fullscreen entry; when null, targetUserId and both profile flows fall
     * back to the current account.
     */
    private val fullscreenOwnerUserId: String? = profileAccountSession.fullscreenTargetUserId
    /**
     * Latches onFullscreenEntry so that any later call returns before doing anything.
     */
    private var fullscreenEntryHandled = false

    /**
     * For a fullscreen target, the per-user flow starts at null, is shared while collected and
     * stays active 5 seconds after the last collector leaves; otherwise the repository's
     * current-account flow is reused directly.
     */
    val currentAgentConfig: StateFlow<AgentConfig?> =
        fullscreenOwnerUserId?.let { userId ->
            repository.getAgentConfigByUserIdFlow(userId)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
        } ?: repository.currentAgentConfig

    /**
     * Chosen the same way as currentAgentConfig: the target user's flow, or the repository's
     * current-account profile.
     */
    val currentUserProfile: StateFlow<UserProfile?> =
        fullscreenOwnerUserId?.let { userId ->
            repository.getUserProfileFlow(userId)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
        } ?: repository.currentUserProfile

    private val _myProfileUiState = MutableStateFlow(MyProfileUiState())
    val myProfileUiState = _myProfileUiState.asStateFlow()

    // 解析用户技能，成功后完成技能引导
    fun generateSkills() {
        launchForProfileSession {
            val result =
                repository.parseUserSkill(source = 2, async = true, fileIds = null, text = null)
            // The skill guide is marked finished only when the parse succeeds; a failed parse
            // leaves it unfinished.
            if (result.isSuccess)
                repository.finishGuide(NoviceGuideType.Skill.value)
        }
    }

    // 统一默认 Action 入口
    fun onEvent(event: MomentEvent) {
        // Events are dropped silently when the session does not allow execution for this instance.
        if (!isProfileEntryOwnerActive()) return
        when (event) {
            MomentEvent.ClearMoments -> {
                refreshMoments()
            }

            is MomentEvent.SelectedUserDemandEvent -> {
                _myProfileUiState.update {
                    it.copy(selectedUserDemand = event.selectedUserDemand)
                }
            }

            is MomentEvent.PinMoment -> {
                pinMoment(event.momentId, event.isTop)
            }

            is MomentEvent.SelectedMomentEvent -> {
                // 选中的momentid保存
                _myProfileUiState.update {
                    it.copy(selectedMomentId = event.momentId)
                }
            }

            is MomentEvent.SetMomentPrivate -> {
                changeMomentStatus(event.momentId)
            }

            // This event deletes whichever moment was last stored by SelectedMomentEvent; with no
            // selection it does nothing.
            MomentEvent.ReloadMoments -> {
                deleteMoment()
            }

            // 用户主动停止任务
            MomentEvent.UnpinAllMoments -> {
                stopUserDemand()
            }
        }
    }

    fun onFullscreenEntry(skipInitialUserInfoRefresh: Boolean) {
        // The flag is set before the skip check, so a call that skips the refresh still uses up
        // the single entry.
        if (fullscreenEntryHandled || !isProfileEntryOwnerActive()) return
        fullscreenEntryHandled = true
        if (skipInitialUserInfoRefresh) return

        launchForProfileSession {
            withProfileInitialRequest {
                repository.refreshUserInfo(userId = targetUserId)
            }
        }
    }

    /**
     * Runs after the property initializers above, so targetUserId already sees
     * fullscreenOwnerUserId here.
     */
    init {
        // Initial loads run only for the active entry owner.
        if (isProfileEntryOwnerActive()) {
            refreshMoments()
            loadSkillCard(userId = targetUserId)
        }
    }

    /**
     * Resolved on every read: the fullscreen target if present, otherwise the repository's current
     * user id.
     */
    override val targetUserId: String
        get() = fullscreenOwnerUserId ?: repository.getUserId()

    override val viewerContext: ViewerContext
        get() = ViewerContext.SelfProfile(targetUserId)

    private fun launchForProfileSession(block: suspend () -> Unit) {
        // checkFullscreen = true matches isProfileEntryOwnerActive, so launched blocks follow the
        // same ownership rule as the synchronous guards.
        profileAccountSession.launchIfAllowed(
            scope = viewModelScope,
            checkFullscreen = true,
            block = block
        )
    }

    /**
     * Returns false without loading when this instance is not the active owner, so the caller can
     * tell a skipped load from a started one.
     */
    fun onProfileEntryLoad(): Boolean {
        if (!isProfileEntryOwnerActive()) return false
        getUserDemand()
        return true
    }

    private fun pinMoment(momentId: String, isTop: Boolean) {
        launchForProfileSession {
            // Only Updated triggers a moment refresh; Deleted, Failure and Busy end the block
            // without any feedback.
            when (val result = ownMomentActionUseCase.execute(
                OwnMomentActionCommand.TogglePin(
                    momentId = momentId,
                    currentlyTop = isTop
                )
            )) {
                is OwnMomentActionResult.Updated -> refreshMoments()
                is OwnMomentActionResult.Deleted,
                is OwnMomentActionResult.Failure,
                OwnMomentActionResult.Busy -> Unit
            }
        }
    }

    private fun changeMomentStatus(momentId: String) {
        launchForProfileSession {
            when (val result = ownMomentActionUseCase.execute(
                OwnMomentActionCommand.TogglePrivacy(momentId)
            )) {
                is OwnMomentActionResult.Updated -> {
                    // The toast follows the status on the returned moment, not the requested
                    // toggle, so it reports the resulting state.
                    if (result.moment.status == MomentStatus.Private.value) {
                        InteractionUiHelper.showToastResId(R.string.my_profile_moment_to_private_toast, this@MyProfileViewModel)
                    } else {
                        InteractionUiHelper.showToastResId(R.string.my_profile_moment_to_public_toast, this@MyProfileViewModel)
                    }
                }
                is OwnMomentActionResult.Failure -> {
                    InteractionUiHelper.showToastResId(R.string.my_profile_moment_change_status_failed_toast, this@MyProfileViewModel)
                }
                is OwnMomentActionResult.Deleted,
                OwnMomentActionResult.Busy -> Unit
            }
        }
    }

    private fun deleteMoment() {
        launchForProfileSession {
            // The selection is read inside the launched block, at execution time; with none, the
            // block returns before the deleting flag is set.
            val momentId = _myProfileUiState.value.selectedMomentId ?: return@launchForProfileSession
            _myProfileUiState.update {
                it.copy(isDeletingMoment = true)
            }
            when (val result = ownMomentActionUseCase.execute(OwnMomentActionCommand.Delete(momentId))) {
                is OwnMomentActionResult.Deleted -> {
                    _myProfileUiState.update {
                        it.copy(selectedMomentId = null)
                    }
                    InteractionUiHelper.showToastResId(R.string.my_profile_moment_deleted_success_toast, this@MyProfileViewModel)
                }
                is OwnMomentActionResult.Failure -> {
                    InteractionUiHelper.showToastResId(R.string.my_profile_moment_deleted_failed_toast, this@MyProfileViewModel)
                }
                is OwnMomentActionResult.Updated,
                OwnMomentActionResult.Busy -> Unit
            }
            // Reached after every returned result, so the deleting flag is cleared after Failure,
            // Busy and Updated as well as Deleted.
            _myProfileUiState.update {
                it.copy(isDeletingMoment = false)
            }
        }
    }

    fun stopUserDemand() {
        launchForProfileSession {
            _myProfileUiState.update {
                it.copy(isStopingTask = true)
            }
            // Only the status is supplied; user id, demand id, note and tags are all passed as
            // null.
            val stopResult = taraDemandUserCase.updateUserDemand(
                userId = null,
                demandId = null,
                note = null,
                tags = null,
                status = DemandTaskStatus.Stop
            )
            stopResult.onSuccess {
                _myProfileUiState.update {
                    it.copy(selectedUserDemand = null)
                }
                InteractionUiHelper.showToastResId(R.string.my_profile_task_stop_success_toast, this@MyProfileViewModel)
                repository.executeInAppScope {
                    repository.syncCurrentUserProfile()
                }
            }
            stopResult.onFailure {
                InteractionUiHelper.showToastResId(R.string.my_profile_task_stop_failed_toast, this@MyProfileViewModel)
            }
            // Reached after both the success and failure callbacks, so the stopping flag is
            // cleared either way.
            _myProfileUiState.update {
                it.copy(isStopingTask = false)
            }
        }
    }

    /**
     * Serves as the synchronous guard for entry points, with the same checkFullscreen flag that
     * launchForProfileSession passes.
     */
    fun isProfileEntryOwnerActive(): Boolean {
        return profileAccountSession.allowsExecution(checkFullscreen = true)
    }
}

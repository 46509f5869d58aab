/*
 * Backs a chat settings screen for one target user, taking the session, user and report scene from
 * the navigation route. At creation it starts collecting agent colors and loads the profile and
 * block flag in separate coroutines. Each of these writes only its own field of one state flow via
 * copy, so they can finish in any order without overwriting each other. updateBlockStatus toggles
 * the block flag at once and reports it. It then either runs the block or unblock handling with a
 * toast, or restores the flag.
 */
package com.torlavel.social.viewmodel.chat

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.ui.navigation.ChatSettingRoute
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatSettingViewModel(
    private val repository: SocialRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val args: ChatSettingRoute = savedStateHandle.toRoute()
    private val sessionId = args.sessionId
    private val targetUserId = args.targetUserId
    private val reportSceneId: Int? = args.reportScene

    private val _uiState = MutableStateFlow(ChatSettingUiState())
    val uiState: StateFlow<ChatSettingUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled; a null config or color sets colors to null.
            repository.currentAgentConfig.collect { agentConfig ->
                _uiState.update { it.copy(colors = agentConfig?.color?.uiColor) }
            }
        }
        getUserProfile()
        getSessionConfig()
    }

    private fun getSessionConfig() {
        viewModelScope.launch {
            // On failure it returns quietly, so isBlock keeps its prior value, false by default.
            val resp = repository.getSessionConfig(targetUserId, sessionId).getOrElse {
                return@launch
            }
            _uiState.update { it.copy(isBlock = resp.isBlack) }
        }
    }

    private fun getUserProfile() {
        // With no target id the profile is never requested and stays null.
        targetUserId?.let {
            viewModelScope.launch {
                val resp = repository.getUserInfo(it)
                _uiState.update { state ->
                    state.copy(userProfile = resp?.userProfile)
                }
            }
        }
    }

    /**
     * Falls back to 0 when the route carries no report scene.
     */
    val reportScene: Int
        get() = reportSceneId ?: 0

    val useId: String
        get() = targetUserId ?: ""

    fun updateBlockStatus() {
        // No target id means nothing to report, so the toggle does nothing.
        val target = targetUserId ?: return
        viewModelScope.launch {
            // Read inside the coroutine: for example, isBlock false gives nextBlocked true and the
            // Black code.
            val nextBlocked = !_uiState.value.isBlock
            val code = if (nextBlocked) BehaviorType.Black.value else BehaviorType.CancelBlack.value
            // Show the new state right away; it is rolled back if the report fails.
            _uiState.update { it.copy(isBlock = nextBlocked) }
            val resp = repository.reportBehavior(
                code,
                EntryType.User.value,
                listOf(target),
            )
            if (resp.isSuccess) {
                if (nextBlocked) {
                    repository.executeInAppScope { repository.handleBlockEvent(target) }
                    InteractionUiHelper.showToastResId(R.string.block_user, this)
                } else {
                    repository.executeInAppScope { repository.handleUnblockEvent(target) }
                    InteractionUiHelper.showToastResId(R.string.cancel_block_user, this)
                }
            }
            // A Result is either success or failure, so exactly one of these branches runs; this
            // one restores the value shown before the toggle.
            if (resp.isFailure) {
                _uiState.update { it.copy(isBlock = !nextBlocked) }
                InteractionUiHelper.showToastResId(R.string.network_error, this)
            }
        }
    }
}

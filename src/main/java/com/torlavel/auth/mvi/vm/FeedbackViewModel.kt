/*
 * Runs a feedback form. Each Intent given to handleIntent either changes one field of the UiState
 * through updateUiState, or, for Submit, calls submitFeedback. submitFeedback reads the current
 * state and rejects blank or short content with a toast. Otherwise it marks the state as
 * submitting and calls the repository inside viewModelScope. The outcome comes back as a state
 * change plus one-off SideEffects (toasts and NavigateBack), which are exposed as sideEffect.
 */
package com.torlavel.auth.mvi.vm

import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.mvi.BaseISViewModel
import com.torlavel.auth.repository.AuthRepository
import contract.Intent
import contract.SideEffect
import contract.UiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FeedbackViewModel : BaseISViewModel<Intent, UiState>() {

    /**
     * This flow has no replay, so an effect emitted while nothing is collecting is lost rather
     * than kept for a later collector.
     */
    private val _sideEffect = MutableSharedFlow<SideEffect>()
    val sideEffect: SharedFlow<SideEffect> = _sideEffect

    val uiState: StateFlow<UiState> = uiStateFlow

    // 反馈类型列表
    val feedbackTypes = listOf("反馈问题", "提供建议")

    private val authRepository = AuthRepository()

    /**
     * The starting type matches the first entry of feedbackTypes, and a successful submit resets
     * selectedType to the same string.
     */
    override fun initUiState(): UiState = UiState(selectedType = "反馈问题")

    override fun handleIntent(intent: Intent) {
        when (intent) {
            is Intent.SelectType -> {
                updateUiState { it.copy(selectedType = intent.type) }
            }
            is Intent.ContentChanged -> {
                updateUiState { it.copy(content = intent.content) }
            }
            is Intent.ContactChanged -> {
                updateUiState { it.copy(contactInfo = intent.contactInfo) }
            }
            is Intent.AddImage -> {
                updateUiState { it.copy(attachments = it.attachments + intent.imagePath) }
            }
            is Intent.RemoveImage -> {
                updateUiState { state ->
                    val newList = state.attachments.toMutableList()
                    // An index out of range is ignored and the list stays as it was; for example,
                    // index 3 with two attachments leaves both in place.
                    if (intent.index in newList.indices) {
                        newList.removeAt(intent.index)
                    }
                    state.copy(attachments = newList)
                }
            }
            Intent.Submit -> {
                submitFeedback()
            }
        }
    }

    private fun submitFeedback() {
        // The state is read once, so the request sends these values even if fields change while
        // the call is running.
        val currentState = uiState.value

        // The blank check comes first so that whitespace-only input gets its own message instead
        // of the length message.
        if (currentState.content.isBlank()) {
            viewModelScope.launch {
                _sideEffect.emit(SideEffect.Toast("请输入反馈内容"))
            }
            return
        }

        // Length is counted after trimming, so "  abc  " counts as 3 and is rejected.
        if (currentState.content.trim().length < 10) {
            viewModelScope.launch {
                _sideEffect.emit(SideEffect.Toast("请至少输入10个字符的问题或建议"))
            }
            return
        }

        // errorMsg is cleared here so that a message from an earlier failure does not stay visible
        // during a new attempt.
        updateUiState { it.copy(isSubmitting = true, errorMsg = null) }

        viewModelScope.launch {
            try {
                authRepository.feedback(
                    feedbackType = currentState.selectedType,
                    content = currentState.content,
                    contactInfo = currentState.contactInfo
                ).checkResult(
                    onSuccess = { _ ->
                        updateUiState { state ->
                            state.copy(
                                isSubmitting = false,
                                content = "",
                                contactInfo = "",
                                selectedType = "反馈问题"
                            )
                        }
                        viewModelScope.launch {
                            _sideEffect.emit(SideEffect.Toast("提交成功，感谢你的反馈"))
                            // The delay puts 800 ms between the success toast and NavigateBack,
                            // and the toast is always emitted first.
                            delay(800)
                            _sideEffect.emit(SideEffect.NavigateBack)
                        }
                    },
                    onFailure = { error ->
                        updateUiState { state ->
                            state.copy(
                                isSubmitting = false,
                                errorMsg = error ?: "提交失败，请重试"
                            )
                        }
                        viewModelScope.launch {
                            // A null error falls back to the same generic text that is stored in
                            // errorMsg.
                            _sideEffect.emit(SideEffect.Toast(error ?: "提交失败，请重试"))
                        }
                    }
                )
            } catch (e: Exception) {
                // This catches exceptions thrown by the feedback call or by either callback, and
                // it leaves the state the same way as a failure with a null error.
                updateUiState { state ->
                    state.copy(
                        isSubmitting = false,
                        errorMsg = "提交失败，请重试"
                    )
                }
                viewModelScope.launch {
                    _sideEffect.emit(SideEffect.Toast("提交失败，请重试"))
                }
            }
        }
    }
}

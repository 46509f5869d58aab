/*
 * Shows a recall notice for an image's source message, tied to the user who was signed in when
 * observation began. With session and message ids from saved state, it collects the repository's
 * status flow and moves Idle to Notice on Recalled. requestClose and onCloseSucceeded advance to
 * Closing and then back to Idle, ending observation. Each transition calls hasCurrentOwner, which
 * ends observation if the signed-in user has changed.
 */
package com.torlavel.social.viewmodel.conversation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.model.conversation.ConversationMessageStatus
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ConversationImageRecallViewModel(
    private val repository: ConversationRepository,
    private val currentUserIdProvider: ConversationCurrentUserIdProvider,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Missing or blank ids become null, which skips observation entirely.
     */
    private val sourceSessionId = savedStateHandle.get<String>("sourceSessionId")?.takeIf { it.isNotBlank() }
    private val sourceMessageId = savedStateHandle.get<String>("sourceMessageId")?.takeIf { it.isNotBlank() }
    private val _state = MutableStateFlow(ConversationImageRecallState.Idle)
    val state: StateFlow<ConversationImageRecallState> = _state.asStateFlow()
    private var boundOwnerId: String? = null
    private var observationJob: Job? = null

    init {
        val sessionId = sourceSessionId
        val messageId = sourceMessageId
        if (sessionId != null && messageId != null) {
            // Started lazily so observationJob is assigned before the body runs, letting
            // finishObservation cancel it from inside.
            observationJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
                // With no signed-in user or a blank id, the coroutine ends without observing.
                val ownerSnapshot = currentUserIdProvider.currentUserId()?.takeIf { it.isNotBlank() } ?: return@launch
                coroutineContext.ensureActive()
                boundOwnerId = ownerSnapshot
                // Only a Recalled status seen while Idle shows the notice; emissions during Notice
                // or Closing are ignored.
                repository.observeMessageStatus(sessionId, messageId).collect { status ->
                    if (hasCurrentOwner() && status == ConversationMessageStatus.Recalled &&
                        _state.value == ConversationImageRecallState.Idle
                    ) {
                        _state.value = ConversationImageRecallState.Notice
                    }
                }
            }
            observationJob?.start()
        }
    }

    fun requestClose() {
        // Only acts from Notice; the state is checked again after the owner lookup suspends.
        if (_state.value != ConversationImageRecallState.Notice) return
        viewModelScope.launch {
            if (hasCurrentOwner() && _state.value == ConversationImageRecallState.Notice) {
                _state.value = ConversationImageRecallState.Closing
            }
        }
    }

    fun onCloseSucceeded() {
        if (_state.value != ConversationImageRecallState.Closing) return
        viewModelScope.launch {
            if (hasCurrentOwner() && _state.value == ConversationImageRecallState.Closing) {
                finishObservation()
            }
        }
    }

    private suspend fun hasCurrentOwner(): Boolean {
        val startedOwnerId = boundOwnerId ?: return false
        val currentOwnerId = currentUserIdProvider.currentUserId()?.takeIf { it.isNotBlank() }
        coroutineContext.ensureActive()
        // Reads boundOwnerId again after the suspension, so a finishObservation that ran meanwhile
        // yields false.
        val ownsObservation = boundOwnerId == startedOwnerId
        if (!ownsObservation) return false
        // A different or signed-out user ends observation and resets the state to Idle.
        if (currentOwnerId != startedOwnerId) {
            finishObservation()
            return false
        }
        return true
    }

    /**
     * Clearing the job and owner makes later hasCurrentOwner calls return false.
     */
    private fun finishObservation() {
        observationJob?.cancel()
        observationJob = null
        boundOwnerId = null
        _state.value = ConversationImageRecallState.Idle
    }
}

package com.torlavel.social.autoconnect

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AutoConnectChromeStore {

    private val _state = MutableStateFlow(AutoConnectGlobalChromeState())
    val chromeState: StateFlow<AutoConnectGlobalChromeState> = _state.asStateFlow()

    var pendingState: AutoConnectGlobalChromeState? = null
        private set

    private val completedSkillIds = mutableSetOf<String>()

    fun startRun(targetUserId: String, runId: String?) {
        // Positional copy: the third and fourth parameters take the target and run id; a null
        // runId keeps the previous run's id.
        pendingState = _state.value.copy(
            true,
            false,
            targetUserId,
            runId ?: _state.value.runId
        )
        // Publishes the same instance kept in pendingState, so a later finishRun compares against
        // exactly what observers saw.
        _state.value = pendingState!!
    }

    fun finishRun(targetUserId: String?, runId: String?) {
        // With no run started, finishRun does nothing.
        val p = pendingState ?: return
        // Only reset when the pending run is the given target's run
        if (!p.matches(targetUserId, runId)) return
        pendingState = null
        // Resets observers to a fresh default state and forgets completed skills, so the next run
        // starts empty.
        _state.value = AutoConnectGlobalChromeState()
        completedSkillIds.clear()
    }

    /** The state last published for a run, or null once cleared. */
    fun getSnapshot(): AutoConnectGlobalChromeState? = pendingState

    fun clearSnapshot() {
        pendingState = null
    }

    /** Publishes [state] at once and keeps it as the snapshot that a later run end compares against. */
    fun setSynchronously(state: AutoConnectGlobalChromeState) {
        pendingState = state
        _state.value = state
    }

    fun clearCompletedSkillIds() {
        completedSkillIds.clear()
    }
}

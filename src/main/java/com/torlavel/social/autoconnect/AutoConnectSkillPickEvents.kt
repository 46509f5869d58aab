/*
 * Keeps one slot per gate or event as state flows, each tagged with a target user id and an
 * optional run id, so that skill steps can publish and clear them while the chat screen waits on
 * them. Most checks need the target ids to be equal and treat run ids as matching when either one
 * is blank or both are equal. A producer calls publishPickEvent, then installSkillPickGate, then
 * notifySkillPickUpdated. Every clear that ends a wait bumps pickVersion, which wakes
 * awaitReadyForOpenChat so it checks all gates again.
 */
package com.torlavel.social.autoconnect

import android.os.SystemClock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import app.social.model.SkillCard

/**
 * Shared state between AutoConnect skill steps and the chat screen.
 * [pickEvents]: skill pick requests. [snapshotState]: `skillCard` for the current target.
 * [skillListState]: skill list gate. [skillLocateState]/[closeSkillEventState]: locate and close gates.
 * [skillClosePacingGate]: elapsed-realtime point after a skill close before chat may open.
 */
object AutoConnectSkillPickEvents {
    internal val pickEventState = MutableStateFlow<AutoConnectSkillPickEvent?>(null)
    val pickEvents = pickEventState.asStateFlow()
    internal val closeSkillEventState = MutableStateFlow<AutoConnectSkillCloseEvent?>(null)
    val closeSkillEvents = closeSkillEventState.asStateFlow()
    internal val skillPickState = MutableStateFlow<AutoConnectSkillPickGate?>(null)
    internal val skillListState = MutableStateFlow<AutoConnectSkillRouteGate?>(null)
    internal val skillLocateState = MutableStateFlow<AutoConnectSkillChatHandoffGate?>(null)
    val snapshotState = MutableStateFlow<AutoConnectSkillSnapshot?>(null)
    internal val skillClosePacingState = MutableStateFlow<AutoConnectSkillClosePacingGate?>(null)
    val skillClosePacingGate = skillClosePacingState.asStateFlow()
    /**
     * Only changes to this counter matter, not its value: awaitReadyForOpenChat suspends until it
     * differs from the value it read.
     */
    private val pickVersion = MutableStateFlow(0)

    /**
     * A completed gate is not pending; for example a gate with run "a" and a caller with a null
     * run id counts as pending.
     */
    fun isSkillPickPending(targetUserId: String, runId: String?): Boolean {
        val gate = skillPickState.value ?: return false
        if (gate.completed) return false
        if (gate.targetUserId != targetUserId) return false
        val gateRunId = gate.runId
        return gateRunId.isNullOrBlank() || runId.isNullOrBlank() || gateRunId == runId
    }

    fun isSkillListPending(targetUserId: String, runId: String?): Boolean {
        val gate = skillListState.value ?: return false
        if (gate.targetUserId != targetUserId) return false
        val gateRunId = gate.runId
        return gateRunId.isNullOrBlank() || runId.isNullOrBlank() || gateRunId == runId
    }

    /**
     * Removes the gate whether or not it is completed, then wakes any waiter so it checks again.
     */
    fun consumeSkillPick(targetUserId: String, runId: String?) {
        val gate = skillPickState.value ?: return
        if (gate.targetUserId != targetUserId) return
        val gateRunId = gate.runId
        if (!gateRunId.isNullOrBlank() && !runId.isNullOrBlank() && gateRunId != runId) return
        skillPickState.value = null
        bumpPickVersion()
    }

    fun clearSkillList(targetUserId: String, runId: String?) {
        val gate = skillListState.value ?: return
        if (gate.targetUserId != targetUserId) return
        val gateRunId = gate.runId
        if (!gateRunId.isNullOrBlank() && !runId.isNullOrBlank() && gateRunId != runId) return
        skillListState.value = null
        bumpPickVersion()
    }

    /**
     * Returns null when there is no snapshot, the target differs, or both run ids are set and
     * differ.
     */
    fun skillCardFor(targetUserId: String, runId: String?): SkillCard? {
        val state = snapshotState.value ?: return null
        if (state.targetUserId != targetUserId) return null
        val stateRunId = state.runId
        if (!stateRunId.isNullOrBlank() && !runId.isNullOrBlank() && stateRunId != runId) return null
        return state.skillCard
    }

    fun clearSnapshot(targetUserId: String, runId: String?) {
        val state = snapshotState.value ?: return
        if (state.targetUserId != targetUserId) return
        val stateRunId = state.runId
        if (!stateRunId.isNullOrBlank() && !runId.isNullOrBlank() && stateRunId != runId) return
        snapshotState.value = null
    }

    /**
     * Stricter than the other checks: a gate with run "r1" does not match a caller without a run
     * id.
     */
    fun isSkillLocateMatched(targetUserId: String, runId: String?): Boolean {
        val gate = skillLocateState.value ?: return false
        if (gate.targetUserId != targetUserId) return false
        val gateRunId = gate.runId
        // A gate without a run id only matches a caller without one.
        if (gateRunId.isNullOrBlank()) return runId.isNullOrBlank()
        return gateRunId == runId
    }

    fun isSkillCloseMatched(targetUserId: String, runId: String?): Boolean {
        val event = closeSkillEventState.value ?: return false
        if (event.targetUserId != targetUserId) return false
        val eventRunId = event.runId
        return eventRunId.isNullOrBlank() || runId.isNullOrBlank() || event.runId == runId
    }

    /**
     * The gate's matches decides ownership; a cleared pacing gate bumps the version so a waiting
     * open-chat call checks again.
     */
    fun clearSkillClosePacing(targetUserId: String, runId: String?) {
        val gate = skillClosePacingState.value ?: return
        if (!gate.matches(targetUserId, runId)) return
        skillClosePacingState.value = null
        bumpPickVersion()
    }

    /**
     * Returns only when there is no matching pick gate, no matching list gate, and any matching
     * pacing deadline has passed. If only pacing remains, it sleeps for the rest of that time,
     * clears the pacing and loops. Otherwise it suspends until the version changes.
     */
    suspend fun awaitReadyForOpenChat(targetUserId: String, runId: String?) {
        while (true) {
            // Reading the version before the checks means a bump made while they run still ends
            // the wait below.
            val seen = pickVersion.value
            // Unlike isSkillPickPending, a completed pick gate still blocks here.
            val pickGate = skillPickState.value
            val pickPending = pickGate != null && pickGate.targetUserId == targetUserId &&
                (pickGate.runId.isNullOrBlank() || runId.isNullOrBlank() || pickGate.runId == runId)
            val listPending = isSkillListPending(targetUserId, runId)
            val pacing = skillClosePacingState.value?.takeIf { it.matches(targetUserId, runId) }
            // For example, readyAt 10_500 and now 10_200 give a wait of 300 ms; no pacing gives 0.
            val pacingWaitMs = pacing?.let { it.readyAtElapsedMs - SystemClock.elapsedRealtime() } ?: 0L
            if (!pickPending && !listPending && pacingWaitMs <= 0L) {
                // Drops pacing that has already expired, so that a later hasSkillClosePacing
                // returns false.
                pacing?.let { clearSkillClosePacing(targetUserId, runId) }
                return
            }
            if (!pickPending && !listPending && pacingWaitMs > 0L) {
                kotlinx.coroutines.delay(pacingWaitMs)
                clearSkillClosePacing(targetUserId, runId)
                continue
            }
            // Resumes as soon as any bump happens after seen was read, including one that happened
            // before this line runs.
            pickVersion.first { it != seen }
        }
    }

    /** Drops the close event and the close pacing held for this target and run. */
    fun closeSkillEvents(userId: String, runId: String?) {
        // The close event is dropped only when it matches, but pacing is always checked on its own
        // terms.
        if (isSkillCloseMatched(userId, runId)) closeSkillEventState.value = null
        clearSkillClosePacing(userId, runId)
    }

    fun hasSkillClosePacing(targetUserId: String, runId: String?): Boolean =
        skillClosePacingState.value?.matches(targetUserId, runId) == true

    internal fun publishSkillLocate(gate: AutoConnectSkillChatHandoffGate?) {
        skillLocateState.value = gate
    }

    fun publishPickEvent(event: AutoConnectSkillPickEvent) {
        pickEventState.value = event
    }

    /**
     * Replaces any earlier gate without waking waiters; notifySkillPickUpdated does that.
     */
    fun installSkillPickGate(gate: AutoConnectSkillPickGate) {
        skillPickState.value = gate
    }

    /** Wakes awaitReadyForOpenChat after the pick event and gate are in place. */
    fun notifySkillPickUpdated() {
        bumpPickVersion()
    }

    fun publishCloseSkillEvent(event: AutoConnectSkillCloseEvent) {
        closeSkillEventState.value = event
    }

    internal fun bumpPickVersion() {
        pickVersion.value = pickVersion.value + 1
    }
}

/*
 * Filters a flow of nullable skill-close events down to those for one target user and run, then
 * either stores the event in shared Compose state or passes it to a suspend handler.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import com.torlavel.social.autoconnect.AutoConnectSkillCloseEvent
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import kotlinx.coroutines.flow.FlowCollector

class SkillCloseEventCollector(
    private val targetUserId: String?,
    private val runId: String?,
    private val onOtherEvent: suspend AutoConnectSkillCloseEvent?.() -> Unit,
    private val closeState: MutableState<AutoConnectSkillCloseEvent?>
) : FlowCollector<AutoConnectSkillCloseEvent?> {

override suspend fun emit(value: AutoConnectSkillCloseEvent?) {
val event = value
            ?: return
        // A blank run id on either side counts as a match, so only two non-blank, differing ids
        // reject the event.
        val matchesRun =
            runId.isNullOrBlank() || event.runId.isNullOrBlank() || event.runId == runId
        if (event.targetUserId != targetUserId || !matchesRun) return
        // Events of a still pending pick are kept in state; all others go to the handler
        if (AutoConnectSkillPickEvents.isSkillPickPending(event.targetUserId, event.runId)) {
            closeState.value = event
        } else {
            onOtherEvent(event)
        }
}
}

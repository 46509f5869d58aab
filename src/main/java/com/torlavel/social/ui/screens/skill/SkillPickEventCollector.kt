/*
 * Collects pending skill-pick events for one target user and run, copying the picked skill id into
 * Compose state.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvent
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import kotlinx.coroutines.flow.FlowCollector

class SkillPickEventCollector(
    private val targetUserId: String?,
    private val runId: String?,
    private val skillState: MutableState<String?>
) : FlowCollector<AutoConnectSkillPickEvent?> {

override suspend fun emit(value: AutoConnectSkillPickEvent?) {
val event = value
            ?: return
        val matchesRun =
            runId.isNullOrBlank() || event.runId.isNullOrBlank() || event.runId == runId
        if (event.targetUserId == targetUserId && matchesRun) {
            skillState.value = event.skillId
            // compareAndSet clears the shared event only if it is still this same event, so a
            // newer one that arrives in between is not lost.
            AutoConnectSkillPickEvents.pickEventState.compareAndSet(event, null)
        }
}
}

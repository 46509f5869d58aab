/*
 * Keeps the latest open-chat event for this target user and run in Compose state.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import com.torlavel.social.autoconnect.AutoConnectOpenChatEvent
import kotlinx.coroutines.flow.FlowCollector

class SkillResultCollector(
    private val targetUserId: String?,
    private val runId: String?,
    private val resultState: MutableState<AutoConnectOpenChatEvent?>
) : FlowCollector<AutoConnectOpenChatEvent?> {

override suspend fun emit(value: AutoConnectOpenChatEvent?) {
val event = value
            ?: return
        // Only a blank local run id acts as a wildcard here; an event with a null run id fails
        // when the local id is set.
        val matchesRun = runId.isNullOrBlank() || event.runId == runId
        if (event.targetUserId == targetUserId && matchesRun) {
            resultState.value = event
        }
}
}

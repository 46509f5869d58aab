/*
 * Finishes a pending auto-connect skill pick when the user chooses a skill. It compares the chosen
 * skill against the shared pick state. On a match, it marks the pick completed, clears the pending
 * pick event and bumps the pick version.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import app.social.model.Skill
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents

class SkillPickCompletionAction(
    private val targetUserId: String?,
    private val runId: String?,
    private val completionSerial: MutableState<Int>
) : (Skill) -> Unit {

override fun invoke(skill: Skill) {
        val targetUserId = this.targetUserId ?: ""
        val runId = this.runId
        val currentState = AutoConnectSkillPickEvents.skillPickState.value
        // Mark the pending pick as completed only when it belongs to this target, run and skill
        if (
            currentState != null &&
            currentState.targetUserId == targetUserId &&
            (currentState.runId.isNullOrBlank() || runId.isNullOrBlank() || currentState.runId == runId) &&
            currentState.skillId == skill.skillId
        ) {
            AutoConnectSkillPickEvents.skillPickState.value = currentState.copy(completed = true)
            AutoConnectSkillPickEvents.pickEventState.value = null
            AutoConnectSkillPickEvents.bumpPickVersion()
        }
        // The serial increments on every call, matched or not, so observers can react to each
        // completion.
        completionSerial.value = completionSerial.value + 1
}
}

/*
 * Stops TaraNet for an agent, and only a successful result clears the local pending markers and
 * resets the status to Normal.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.chat.ChatStatus

private suspend fun ConversationDetailViewModel.stopTaraNetExecution(agentId: String) {
    if (stopTaraNetRequest(agentId)?.isSuccess == true) {
        localTaraNetExecutionPending = false
        localTaraNetExecutionStartedAfterSeq = null
        applyTaraNetExecutionStatus(ChatStatus.Normal.value)
    }
}

/*
 * Collects the manager's connection-failure events and sends each one to the view model's failure
 * handler for as long as collection runs.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.VolcAsrManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.watchVoiceConnectionFailures(
    model: ConversationDetailViewModel,
    manager: VolcAsrManager,
) {
    manager.connectionFailureEvents.collect(VoiceConnectionFailureCollector(model, manager))
}

/*
 * Passes each connection-failure event from a recognition manager to the view model's failure
 * handler, along with that same manager.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.VolcAsrManager
import kotlinx.coroutines.flow.FlowCollector

internal class VoiceConnectionFailureCollector(
    private val model: ConversationDetailViewModel,
    private val manager: VolcAsrManager
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        model.handleVoiceConnectionFailure(manager)
    }
}

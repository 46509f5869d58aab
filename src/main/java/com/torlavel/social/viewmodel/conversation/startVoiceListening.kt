/*
 * Starts listening on the recognition manager and, if a non-null error comes back, hands the
 * failure to the view model.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.VolcAsrManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.startVoiceListening(
    model: ConversationDetailViewModel,
    manager: VolcAsrManager,
) {
    val error = manager.startListening()
    if (error != null) {
        model.handleVoiceConnectionFailure(manager)
    }
}

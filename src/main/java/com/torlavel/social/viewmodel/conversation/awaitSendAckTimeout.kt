/*
 * Waits for the view model's send acknowledgement timeout, then expires the pending confirmation
 * for the given message id.
 */
package com.torlavel.social.viewmodel.conversation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.awaitSendAckTimeout(
    model: ConversationDetailViewModel,
    msgId: String,
    pending: PendingSendConfirmation,
) {
    delay(model.sendAckTimeoutMs)
    model.expirePendingSendConfirmation(msgId, pending)
}

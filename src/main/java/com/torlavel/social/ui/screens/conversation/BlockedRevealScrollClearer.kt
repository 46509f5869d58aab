/*
 * Clears the pending blocked-reveal scroll request when called with that request's id.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private class BlockedRevealScrollClearer(
    private val blockedRevealScrollRequest: MutableState<ConversationBlockedRevealScrollRequest?>,
) : (Long) -> Unit {
    override fun invoke(requestId: Long) {
        val request = blockedRevealScrollRequest.value
        // Only a matching id clears it, so a newer request stored in the meantime survives a call
        // for an older one.
        if (request != null && request.requestId == requestId) {
            blockedRevealScrollRequest.value = null
        }
    }
}

/*
 * Cleans up the shared map of bring-into-view requesters when a message's effect leaves
 * composition.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

class MessageRevealDisposable(
    private val blockedRevealBringIntoViewRequesters: SnapshotStateMap<String, BringIntoViewRequester>,
    private val message: ConversationMessageUiState,
    private val bringIntoViewRequester: BringIntoViewRequester
) : DisposableEffectResult {
    override fun dispose() {
        // Identity check: the entry is removed only if it is still this requester, so a newer
        // registration under the same message id survives.
        if (blockedRevealBringIntoViewRequesters[message.id] === this.bringIntoViewRequester) {
            blockedRevealBringIntoViewRequesters.remove(message.id)
        }
    }
}

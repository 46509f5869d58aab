/*
 * Disposable-effect body that registers a message's bring-into-view requester in a shared map
 * keyed by message id, and returns a cleanup object that unregisters it on dispose.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class MessageRevealEffect(
    private val blockedRevealBringIntoViewRequesters: SnapshotStateMap<String, BringIntoViewRequester>,
    private val message: ConversationMessageUiState,
    private val bringIntoViewRequester: BringIntoViewRequester
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        // A later registration for the same id overwrites this one, and the earlier effect's
        // cleanup then leaves that newer entry in place.
        blockedRevealBringIntoViewRequesters[message.id] = bringIntoViewRequester
        return MessageRevealDisposable(blockedRevealBringIntoViewRequesters, message, bringIntoViewRequester)
    }
}

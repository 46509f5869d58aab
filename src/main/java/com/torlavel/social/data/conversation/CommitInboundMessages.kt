/*
 * Commits inbound messages for one owner through the history page store if one is present,
 * otherwise through an account-scoped write.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage

internal suspend fun ConversationRepository.commitInboundBatch(
    messages: List<ConversationMessage>,
    ownerUserId: String,
    realtimeDelivery: Boolean,
): Set<Pair<String, String>> {
    // The batch flag can set a message's realtime evidence but never clear it.
    val requests = messages.map { candidate ->
        candidate.copy(
            hasRealtimeDeliveryEvidence = candidate.hasRealtimeDeliveryEvidence || realtimeDelivery,
        )
    }
    historyPageStore?.let { store ->
        // The store checks the owner inside its own transaction.
        return store.commitExternalMessages(requests) { isQuickEmojiOwnerCurrent(ownerUserId) }
    }
    val accepted = executeAccountScopedConversationWrite(ownerUserId) {
        commitAcceptedMessages(requests)
    }
    if (!accepted) throw ConversationAccountScopeChangedException()
    // The fallback path returns no keys; a rejected scoped write throws instead.
    return emptySet()
}

package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage

internal suspend fun ConversationHistoryPageStore.commitExternalMessagesInvalidated(
    messages: List<ConversationMessage>,
    isOwnerCurrent: suspend () -> Boolean,
    transactionId: String,
): Set<Pair<String, String>> {
    // Checked before writing, so a stale account scope fails fast with nothing committed.
    if (!isOwnerCurrent()) {
        throw ConversationAccountScopeChangedException()
    }

    val committed = buildSet {
        messages.forEach { message ->
            if (commitExternalMessageInTransaction(message)) {
                // Only messages whose commit returned true are reported, as (sessionId, msgId)
                // pairs; duplicates collapse in the set.
                add(message.sessionId to message.msgId)
            }
        }
    }
    // Rechecked after the loop: if the owner changed mid-commit, the collected result is dropped
    // by throwing.
    if (!isOwnerCurrent()) {
        throw ConversationAccountScopeChangedException()
    }
    return committed
}

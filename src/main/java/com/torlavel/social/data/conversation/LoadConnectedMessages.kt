/*
 * Loads a session's stored messages for the resolved local history window, capping the range at
 * the latest message's sequence, and returns them paired with that window.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.model.conversation.ConversationMessage
import kotlin.math.min

private suspend fun ConversationRepository.loadConnectedMessages(
    store: ConversationHistoryPageStore,
    session: String,
    latestMessage: ConversationMessage,
): Pair<ConversationHistoryLocalWindow, List<ConversationMessageEntity>>? {
    val window = store.resolveLocalWindow(
        session,
        latestMessage.msgId,
        latestMessage.seq,
    ) ?: return null
    // This throws if the latest message has no sequence, but only once a window has been found.
    val latestLocalSeq = requireNotNull(latestMessage.seq)
    // For example, a window of 10..50 with latest seq 42 queries 10..42.
    val upperInclusiveSeq = min(window.upperInclusiveSeq, latestLocalSeq)
    val messages = conversationDao.getMessagesInSeqRange(
        session,
        window.lowerInclusiveSeq,
        upperInclusiveSeq,
    )
    return window to messages
}

/*
 * Keeps each owner's per-session quick emoji boundary in step with what that owner sends. Every
 * path ends in advanceQuickEmojiBoundary, called with the owner id and a session id, so a boundary
 * belongs to one owner and one session. One function picks which session a share or forward
 * affects. Another advances the boundary after an accepted send, using a seq captured before the
 * send. A third advances it from messages returned over HTTP.
 */
package com.torlavel.social.data.conversation

import com.android.cs_service.track.EntryType
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.ShareConversationTarget

/**
 * The session whose quick emoji state a share or forward to [target] touches: the known session
 * when given, otherwise the local mutual Tara group with a user target. Null while [ownerUserId]
 * is not the signed-in account, or for any other target.
 */
internal suspend fun ConversationRepository.resolveQuickEmojiShareSession(
    target: ShareConversationTarget,
    ownerUserId: String,
    knownSessionId: String?,
): String? {
    // The owner check comes first, so even a known session id is ignored once the owner is no
    // longer the signed-in account.
    if (!isQuickEmojiOwnerCurrent(ownerUserId)) return null
    // A blank known id counts as absent and falls through to the group lookup.
    knownSessionId?.takeIf { it.isNotBlank() }?.let { return it }
    // Only a user target can map to a mutual Tara group; any other entry type ends here with null.
    if (target.entryType != EntryType.User.value) return null
    return findLocalMutualTaraGroupSessionIdByTargetUserId(target.entryId)
}

/**
 * A send the server accepted moves the quick emoji boundary to the seq captured before the send;
 * without a captured seq nothing moves.
 */
internal suspend fun ConversationRepository.recordQuickEmojiAcceptedSendBoundary(
    ownerUserId: String,
    sessionId: String,
    beforeSend: Long?,
): Boolean = beforeSend?.let { advanceQuickEmojiBoundary(ownerUserId, sessionId, it) } == true

/**
 * Messages that came back over HTTP and that [ownerUserId] sent as a user (not failed) move each
 * session's quick emoji boundary to their highest positive seq.
 */
internal suspend fun ConversationRepository.recordQuickEmojiHttpMessages(
    ownerUserId: String,
    messages: List<ConversationMessage>,
) {
    // Per session only the highest positive seq counts. A session whose messages all lack a seq or
    // carry zero or less is skipped. Example: seqs null, 5 and 9 give boundary 9.
    messages
        .filter { message ->
            message.sender.senderType == ConversationSenderType.User &&
                message.sender.senderId == ownerUserId &&
                message.status.value >= 0
        }
        .groupBy { it.sessionId }
        .forEach { (sessionId, sent) ->
            val boundarySeq = sent.mapNotNull { message -> message.seq?.takeIf { it > 0L } }.maxOrNull()
                ?: return@forEach
            advanceQuickEmojiBoundary(ownerUserId, sessionId, boundarySeq)
        }
}

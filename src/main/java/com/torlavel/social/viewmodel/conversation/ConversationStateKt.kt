/*
 * Orders, projects and labels conversation data for a read-only legacy chat view. buildViewState
 * reads the list item, chat state and message page, asks pickSenderId for the peer user, and packs
 * everything into a LegacyConversationReadonlyConversation. sortMessages and normalizePeerName are
 * standalone helpers with no shared state.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.Conversation
import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.model.conversation.ConversationMappers.resolveSenderType

const val LEGACY_CONVERSATION_READONLY_BANNER_TEXT = "历史消息仅支持查看，请点击进入新版聊天界面"

fun sortMessages(messages: List<ConversationMessage>): List<ConversationMessage> {
    // Booleans order false before true, so swapping the arguments puts messages with a null seq
    // first.
    val nullSeqFirst = Comparator<ConversationMessage> { a, b ->
        compareValues(b.seq == null, a.seq == null)
    }
    val bySeq = Comparator<ConversationMessage> { a, b ->
        val seqCompare = nullSeqFirst.compare(a, b)
        if (seqCompare != 0) seqCompare else compareValues(b.seq ?: Long.MIN_VALUE, a.seq ?: Long.MIN_VALUE)
    }
    // The result is descending by seq, then newest createTimeMs; sortedWith is stable, so full
    // ties keep input order. Example: seqs 3, null, 5 come out as null, 5, 3.
    return messages.sortedWith(Comparator { a, b ->
        val p1 = bySeq.compare(a, b)
        if (p1 != 0) p1 else compareValues(b.createTimeMs, a.createTimeMs)
    })
}

fun buildViewState(
    conversation: Conversation,
    currentUserId: String?
): LegacyConversationReadonlyConversation {
    val chatState = conversation.listItem.chatState
    val members = chatState?.members.orEmpty()
    val senderUserId = pickSenderId(members, conversation.messagePage.messages, currentUserId)
    return LegacyConversationReadonlyConversation(
        title = conversation.listItem.display.title,
        messages = conversation.messagePage.messages,
        members = members,
        continueTargetUserId = senderUserId.takeIf { chatState?.sessionKind == SessionKind.OneSidedTaraGroup },
        continueSessionId = chatState?.sessionId.takeIf { chatState?.sessionKind != SessionKind.OneSidedTaraGroup },
        settingsSessionId = chatState?.sessionId,
        settingsTargetUserId = senderUserId,
        profileTargetUserId = senderUserId,
        historyHasMore = conversation.messagePage.hasMore,
        historySessionLastSeq = conversation.messagePage.sessionLastSeq
    )
}

// Picks the first user id other than currentUserId, first among members, then among message senders.
fun pickSenderId(
    members: List<ConversationMember>,
    messages: List<ConversationMessage>,
    currentUserId: String?
): String? {
    val memberCandidate = members
        .filter { it.memberType == ConversationSenderType.User && it.memberId.isNotBlank() }
        .let { memberItems ->
            if (!currentUserId.isNullOrBlank()) memberItems.firstOrNull { it.memberId != currentUserId }?.memberId
            else memberItems.firstOrNull()?.memberId
        }
    // Senders are consulted only when no member qualifies, e.g. when the sole user member is the
    // current user.
    if (memberCandidate != null) return memberCandidate
    val senderCandidates = messages
        .map { it.sender }
        .filter { resolveSenderType(it) == ConversationSenderType.User && !it.senderId.isNullOrBlank() }
    // A blank currentUserId excludes nobody; null means no candidate anywhere.
    return if (!currentUserId.isNullOrBlank()) {
        senderCandidates.firstOrNull { it.senderId != currentUserId }?.senderId
    } else {
        senderCandidates.firstOrNull()?.senderId
    }
}

/**
 * Trims, strips a Tara suffix in one of three spacing variants, and falls back to a placeholder
 * when nothing remains.
 */
fun normalizePeerName(raw: String): String = raw.trim()
    .removeSuffix(" 的 Tara")
    .removeSuffix("的 Tara")
    .removeSuffix("的Tara")
    .ifBlank { "对方" }

/*
 * Finds the other user in each Chat item whose MutualTaraGroup session has exactly two users and
 * two agents. The builder trims the current user id, passes it to findFourPersonPeer for each
 * item, and keeps the first limit matches in list order.
 */
package com.torlavel.social.model.conversation

internal fun buildFourPersonConversationPeers(
    limit: Int,
    currentUserId: String,
    items: List<ConversationListItem>
): List<ConversationPeer> {
    val normalizedCurrentUserId = currentUserId.normalizedPeerId() ?: return emptyList()
    if (limit <= 0) {
        return emptyList()
    }
    // The sequence is lazy, so it stops checking items once limit peers are found.
    return items.asSequence()
        .mapNotNull { item -> item.findFourPersonPeer(normalizedCurrentUserId) }
        .take(limit)
        .toList()
}

internal fun ConversationListItem.findFourPersonPeer(
    currentUserId: String
): ConversationPeer? {
    if (inbox.inboxType != InboxType.Chat) {
        return null
    }

    val sessionState = chatState ?: return null
    if (sessionState.sessionKind != SessionKind.MutualTaraGroup) {
        return null
    }
    val sessionId = sessionState.sessionId.normalizedPeerId() ?: return null

    val members = sessionState.members
    // For example, 3 users with 1 agent, or 5 members, returns null.
    if (members.size != 4
        || members.count { it.memberType == ConversationSenderType.User } != 2
        || members.count { it.memberType == ConversationSenderType.Agent } != 2
    ) {
        return null
    }

    // If both users differ from currentUserId, the filter keeps two members and singleOrNull
    // returns null.
    val otherUser = members
        .filter { member ->
            member.memberType == ConversationSenderType.User &&
                member.memberId != currentUserId
        }
        .singleOrNull()
        ?: return null
    val peerId = otherUser.memberId.normalizedPeerId() ?: return null

    return ConversationPeer(
        sessionId = sessionId,
        peerId = peerId,
        title = display.title,
        avatarUrl = display.avatarUrl ?: display.avatarUrls.firstOrNull()
    )
}

/**
 * A blank or whitespace-only id becomes null, which callers treat as no match.
 */
private fun String.normalizedPeerId(): String? =
    trim().takeIf { it.isNotEmpty() }

/*
 * Nests Candidate, an immutable value that pairs an index and a conversation list row with an
 * unread-jump badge kind.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationListItem

object ConversationCandidates {
    data class Candidate(
        val index: Int,
        val row: ConversationListItem,
        val badgeKind: UnreadJumpBadgeKind
    )
}

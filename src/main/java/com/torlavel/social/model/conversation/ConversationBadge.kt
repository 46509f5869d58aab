package com.torlavel.social.model.conversation

/**
 * Badges a conversation row can show; the unread badge is a number, a dot, or hidden.
 */
sealed interface ConversationBadge {
    sealed interface UnreadBadge : ConversationBadge {
        data class CountBadge(val count: Int) : UnreadBadge

        data object DotBadge : UnreadBadge

        data object HiddenBadge : UnreadBadge
    }
}

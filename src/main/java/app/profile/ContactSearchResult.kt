/*
 * A search hit is either a contact with its nickname match ranges or a conversation with its
 * matched-message count and optional preview hit.
 */
package app.profile

import app.social.model.UserProfile
import com.torlavel.social.model.conversation.ConversationListItem

sealed interface ContactSearchResult {
    data class Contact(
        val userProfile: UserProfile,
        val nicknameMatchRanges: List<TextMatchRange>
    ) : ContactSearchResult

    data class Conversation(
        val listItem: ConversationListItem,
        val matchedMessageCount: Int,
        val previewHit: ConversationSearchMessageHit? = null
    ) : ContactSearchResult
}

/*
 * Holds a matched message with its display snippet and match ranges.
 */
package app.profile

import com.torlavel.social.model.conversation.ConversationMessage

data class ConversationSearchMessageHit(
    val message: ConversationMessage,
    val snippet: String,
    val matchRanges: List<TextMatchRange>
)

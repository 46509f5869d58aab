/*
 * Holds one mention suggestion for a conversation and builds its rich-text tag when asked.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.utils.toRichTextTag

data class ConversationMentionCandidate(
    val id: String,
    val type: Int,
    val role: ConversationMentionCandidateRole,
    val displayText: String,
    val avatarUrl: String? = null,
) {
    /**
     * Built again on every read from type, id and the display text with "@" in front, so it always
     * matches the current fields.
     */
    val richText: String
        get() = toRichTextTag(type, id, "@$displayText")
}

/*
 * Holds an emoji id, with a name and an image URL that both default to null.
 */
package com.torlavel.social.data.conversation

data class ConversationActionEmoji(
    val emojiId: String,
    val name: String? = null,
    val emojiUrl: String? = null
)

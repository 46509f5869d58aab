/*
 * Maps a message to its sequence, or null when it is missing, zero or negative.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage

private object QuickEmojiSelfSeqMapper : (ConversationMessage) -> Long? {
    override fun invoke(message: ConversationMessage): Long? = message.seq?.takeIf { it > 0L }
}

/*
 * Maps a stored message entity to its sequence, or null unless that sequence is positive.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationMessageEntity

private object SelfEntitySeqMapper : (ConversationMessageEntity) -> Long? {
    override fun invoke(message: ConversationMessageEntity): Long? = message.seq?.takeIf { it > 0L }
}

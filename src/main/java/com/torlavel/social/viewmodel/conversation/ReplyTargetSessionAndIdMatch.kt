/*
 * True only for a message in the given session whose id is one of the target ids, with both
 * compared exactly.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

internal class ReplyTargetSessionAndIdMatch(
    private val normalizedSessionId: String,
    private val targetIds: LinkedHashSet<String>,
) : (ConversationMessage) -> Boolean {
    override fun invoke(it: ConversationMessage): Boolean =
        it.sessionId == normalizedSessionId && targetIds.contains(it.msgId)
}

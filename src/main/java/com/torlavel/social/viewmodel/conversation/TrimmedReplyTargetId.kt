/*
 * Gives a reply reference's target id with surrounding whitespace removed, so " a1 " becomes "a1".
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationReplyRef

private object TrimmedReplyTargetId : (ConversationReplyRef) -> String {
    override fun invoke(it: ConversationReplyRef): String =
        it.targetId.trim()
}

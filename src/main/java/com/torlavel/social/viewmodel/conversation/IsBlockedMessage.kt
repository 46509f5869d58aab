/*
 * A predicate that is true only for messages whose status is Blocked, usable wherever a message
 * filter is expected.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus

private val IsBlockedMessage: (ConversationMessage) -> Boolean = {
    it.status == ConversationMessageStatus.Blocked
}

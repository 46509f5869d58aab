/*
 * Predicate accepting a sender only when its type is User and resolveSenderKind classifies it as
 * Me; any other type or resolved kind yields false.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationSender
import com.torlavel.social.model.conversation.ConversationSenderKind
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.ConversationMappers.resolveSenderKind

private val MySenderKindFilter: (ConversationSender) -> Boolean = { sender ->
    sender.senderType == ConversationSenderType.User &&
        resolveSenderKind(sender) == ConversationSenderKind.Me
}

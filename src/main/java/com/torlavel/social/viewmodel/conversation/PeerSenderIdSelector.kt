/*
 * Selector that maps a conversation sender to its sender id.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationSender

private val PeerSenderIdSelector: (ConversationSender) -> Any? = { sender ->
    sender.senderId
}

/*
 * Selector that maps a conversation sender to its sender id.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationSender

private val MySenderIdSelector: (ConversationSender) -> Any? = { sender ->
    sender.senderId
}

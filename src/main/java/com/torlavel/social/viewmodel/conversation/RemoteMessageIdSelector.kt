/*
 * Selector that maps a conversation message to its remote msgId.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

private val RemoteMessageIdSelector: (ConversationMessage) -> Any? = { message ->
    message.msgId
}

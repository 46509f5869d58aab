/*
 * Selector that maps a conversation message to its sender object.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

private val MySenderSelector: (ConversationMessage) -> Any? = { message ->
    message.sender
}

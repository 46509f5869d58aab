/*
 * Each call returns a fresh random UUID string to use as an action id.
 */
package com.torlavel.social.data.conversation

import java.util.UUID

private object DefaultConversationActionIdFactory : ConversationActionIdFactory {
    override fun create(): String = UUID.randomUUID().toString()
}

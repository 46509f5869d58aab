/*
 * Supplies string identifiers for conversation actions, one for each call to create.
 */
package com.torlavel.social.data.conversation

interface ConversationActionIdFactory {
    fun create(): String
}

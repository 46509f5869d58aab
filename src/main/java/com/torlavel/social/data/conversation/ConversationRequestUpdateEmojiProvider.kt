/*
 * Supplies, by suspending call, the conversation action emoji for request updates, or null.
 */
package com.torlavel.social.data.conversation

interface ConversationRequestUpdateEmojiProvider {
    suspend fun getRequestUpdateEmoji(): ConversationActionEmoji?
}

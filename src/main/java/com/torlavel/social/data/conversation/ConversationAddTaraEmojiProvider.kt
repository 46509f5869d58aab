/*
 * A suspending lookup that returns the add-Tara emoji, or null.
 */
package com.torlavel.social.data.conversation

interface ConversationAddTaraEmojiProvider {
    suspend fun getAddTaraEmoji(): ConversationAddTaraEmoji?
}

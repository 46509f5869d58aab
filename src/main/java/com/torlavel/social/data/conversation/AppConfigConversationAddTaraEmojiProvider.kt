/*
 * Reads the add-friend emoji from the app config the repository currently holds and copies its id,
 * name and URL into a ConversationAddTaraEmoji.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.local.entities.toEmoji

class AppConfigConversationAddTaraEmojiProvider(
    private val socialRepository: SocialRepository,
) : ConversationAddTaraEmojiProvider {
    override suspend fun getAddTaraEmoji(): ConversationAddTaraEmoji? {
        // Reads the current cached value without waiting for a load, so it returns null when no
        // config is present yet.
        val config = socialRepository.appConfigFlow.value ?: return null
        val emoji = config.addFriendEmoji?.toEmoji()
        return emoji?.let {
            ConversationAddTaraEmoji(
                emojiId = it.emojiId,
                name = it.name,
                emojiUrl = it.emojiUrl,
            )
        }
    }
}

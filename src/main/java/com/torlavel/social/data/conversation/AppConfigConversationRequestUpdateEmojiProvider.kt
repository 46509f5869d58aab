/*
 * Reads the urge-update emoji from the app config the repository currently holds and copies its
 * id, name and URL into a ConversationActionEmoji.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.local.entities.toEmoji

class AppConfigConversationRequestUpdateEmojiProvider(
    private val socialRepository: SocialRepository,
) : ConversationRequestUpdateEmojiProvider {
    override suspend fun getRequestUpdateEmoji(): ConversationActionEmoji? {
        // Uses the config value held right now. It returns null when no config is loaded or the
        // config has no urge-update emoji.
        val config = socialRepository.appConfigFlow.value ?: return null
        val emoji = config.urgeUpdateEmoji?.toEmoji()
        return emoji?.let {
            ConversationActionEmoji(
                emojiId = it.emojiId,
                name = it.name,
                emojiUrl = it.emojiUrl,
            )
        }
    }
}

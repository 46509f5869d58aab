/*
 * Wraps an avatar URL as a warm request with a fixed size of 15, which is positive, so the queue
 * keeps it.
 */
package com.torlavel.social.viewmodel.conversation

internal object SecondaryAvatarWarmRequestMapper : (String) -> ConversationHomeAvatarWarmRequest {
    override fun invoke(avatarUrl: String): ConversationHomeAvatarWarmRequest =
        ConversationHomeAvatarWarmRequest(
            url = avatarUrl,
            sizeDp = 15,
        )
}

/*
 * Asynchronous loading is reduced to one suspending call that turns a warm request into a result
 * of success and image source.
 */
package com.torlavel.social.viewmodel.conversation

/**
 * Loads one conversation-home avatar into the image cache.
 */
internal interface ConversationHomeAvatarLoader {
    suspend fun loadAvatar(request: ConversationHomeAvatarWarmRequest): ConversationHomeAvatarLoadResult
}

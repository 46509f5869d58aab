package com.torlavel.social.di

import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.local.dao.UserDao

/**
 * Provides the conversation layer's bindings.
 */
object ConversationModule {
    /** The current user id comes from the stored current user profile. */
    fun provideConversationCurrentUserIdProvider(userDao: UserDao): ConversationCurrentUserIdProvider =
        ConversationCurrentUserIdProviderImpl(userDao)
}

/*
 * Hilt module in the singleton component. It binds ConversationAddTaraEmojiProvider to
 * AppConfigConversationAddTaraEmojiProvider, so code that injects the interface gets that
 * implementation.
 */
package com.torlavel.social.data.conversation

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class ConversationAddTaraEmojiProviderModule {

    @Binds
    abstract fun bindConversationAddTaraEmojiProvider(
        impl: AppConfigConversationAddTaraEmojiProvider
    ): ConversationAddTaraEmojiProvider
}

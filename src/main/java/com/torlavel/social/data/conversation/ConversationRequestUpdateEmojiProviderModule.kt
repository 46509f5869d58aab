/*
 * Declares that the app-config-backed implementation serves as the conversation request update
 * emoji provider.
 */
package com.torlavel.social.data.conversation

abstract class ConversationRequestUpdateEmojiProviderModule {

    /** 绑定会话请求更新 emoji 提供方。 */
    abstract fun bindConversationRequestUpdateEmojiProvider(
        impl: AppConfigConversationRequestUpdateEmojiProvider,
    ): ConversationRequestUpdateEmojiProvider
}

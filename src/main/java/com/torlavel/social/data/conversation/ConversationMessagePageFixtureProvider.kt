/*
 * Maps a message-page request to an optional fixture decision; as a single-method interface it can
 * be passed as a lambda.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ListConversationMessagesRequest

fun interface ConversationMessagePageFixtureProvider {
    fun resolve(
        request: ListConversationMessagesRequest,
    ): AiTestConversationMessagePageFixtureDecision?
}

/*
 * Single-method interface turning a share request into a test fixture decision, or null.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ShareConversationRequest

fun interface ConversationShareFixtureProvider {
    fun resolve(
        request: ShareConversationRequest,
    ): AiTestConversationShareFixtureDecision?
}

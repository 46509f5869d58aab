/*
 * Single-method interface, usable as a lambda, that returns enter-conversation response data or
 * null.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.EnterConversationResponseData

fun interface ConversationEnterFixtureProvider {
    fun getEnterFixture(): EnterConversationResponseData?
}

/*
 * Supplies optional prepared home response data, returning null when there is none.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.GetConversationHomeResponseData

fun interface ConversationHomeFixtureProvider {
    fun getHomeFixture(): GetConversationHomeResponseData?
}

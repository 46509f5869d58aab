/*
 * Single-method interface, implementable as a lambda, that turns a box items request into response
 * data or null.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ListConversationBoxItemsRequest
import com.torlavel.social.model.conversation.ListConversationBoxItemsResponseData

fun interface ConversationBoxItemsFixtureProvider {
    fun getBoxFixture(request: ListConversationBoxItemsRequest): ListConversationBoxItemsResponseData?
}

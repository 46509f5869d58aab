/*
 * Lists the outcomes a message-page fixture can give: a canned page or a transport failure, each
 * carrying a delay that defaults to zero milliseconds.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessagePage

sealed interface AiTestConversationMessagePageFixtureDecision {
    val delayMillis: Long

    data class Response(
        val value: ConversationMessagePage,
        override val delayMillis: Long = 0
    ) : AiTestConversationMessagePageFixtureDecision

    data class TransportFailure(
        val message: String,
        override val delayMillis: Long = 0
    ) : AiTestConversationMessagePageFixtureDecision
}

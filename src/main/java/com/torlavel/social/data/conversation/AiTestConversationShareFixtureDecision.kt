/*
 * Models a share-conversation fixture outcome as either a canned response value or a
 * transport-failure message, and both carry a delay in milliseconds.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ShareConversationResponseData

sealed interface AiTestConversationShareFixtureDecision {
    val delayMillis: Long

    data class Response(
        val value: ShareConversationResponseData,
        override val delayMillis: Long,
    ) : AiTestConversationShareFixtureDecision

    data class TransportFailure(
        val message: String,
        override val delayMillis: Long,
    ) : AiTestConversationShareFixtureDecision
}

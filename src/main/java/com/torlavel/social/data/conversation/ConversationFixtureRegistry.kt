package com.torlavel.social.data.conversation

import android.content.Context

/**
 * AI test fixture hooks of the conversation message sender. Fixtures are disabled in this build
 * (as in ConversationMessageSendFixture): no fixture hands out message ids or answers a send, so
 * the sender always uses the id manager and the socket, and no payload is kept.
 */
internal object ConversationFixtureRegistry {

    /** Payloads are not recorded while fixtures are disabled. */
    @Suppress("UNUSED_PARAMETER")
    fun recordPayload(context: Context, payload: String) = Unit

    /** Null: no fixture message id, the distributed id is used. */
    @Suppress("UNUSED_PARAMETER")
    fun nextMessageId(context: Context): String? = null

    /** Null: no fixture takes the send, it goes to the socket. */
    @Suppress("UNUSED_PARAMETER")
    fun handleSend(context: Context, payload: String): Boolean? = null
}

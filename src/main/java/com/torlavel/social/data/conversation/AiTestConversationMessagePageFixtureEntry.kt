/*
 * Describes one message-page fixture entry: a matcher for the request, a delay, and either a
 * canned page or a transport-failure message. Callers need to run validate before decision.
 * validate checks the matcher, the delay range, the one-mode rule and that the page is consistent.
 * decision then turns the entry into a Response or a TransportFailure, each carrying the same
 * delay.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessagePage
import com.google.gson.annotations.SerializedName

internal data class AiTestConversationMessagePageFixtureEntry(
    @SerializedName("matcher") val matcher: AiTestConversationMessagePageFixtureMatcher,
    @SerializedName("delay_millis") val delayMillis: Long = 0L,
    @SerializedName("response") val response: ConversationMessagePage? = null,
    @SerializedName("transport_failure") val transportFailure: String? = null,
) {
    /**
     * Uses the response when it is set. Otherwise requireNotNull throws if transportFailure is
     * also null, which validate rules out beforehand.
     */
    fun decision(): AiTestConversationMessagePageFixtureDecision {
        return response
            ?.let { page ->
                AiTestConversationMessagePageFixtureDecision.Response(
                    page,
                    delayMillis,
                )
            }
            ?: AiTestConversationMessagePageFixtureDecision.TransportFailure(
                requireNotNull(transportFailure),
                delayMillis,
            )
    }

    fun validate() {
        matcher.validate()
        require(delayMillis in 0L..MAX_DELAY_MILLIS) {
            "message-page fixture delay is out of range"
        }
        // Exactly one mode must be set. A blank failure string counts as absent, so a page paired
        // with an empty failure string still passes.
        require(
            (response != null) xor
                (transportFailure?.isNotBlank() == true),
        ) {
            "message-page fixture entry requires exactly one response mode"
        }
        response?.let { page ->
            require(page.sessionLastSeq >= 0L) {
                "message-page fixture sessionLastSeq is negative"
            }
            // Every message must carry the matcher's session id, and an empty message list passes.
            require(page.messages.all { it.sessionId == matcher.sessionId }) {
                "message-page fixture contains a message from another session"
            }
        }
    }

    private companion object {
        const val MAX_DELAY_MILLIS = 60_000L
    }
}

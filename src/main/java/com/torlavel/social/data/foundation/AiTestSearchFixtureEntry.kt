/*
 * Describes one search fixture entry read through Gson: a matcher that picks requests, an optional
 * delay, and exactly one outcome, either a canned response or a transport failure message. Call
 * validate before decision, because decision assumes a failure message exists whenever no response
 * is set.
 */
package com.torlavel.social.data.foundation

import com.android.basiclib.bean.BaseResponse
import com.google.gson.annotations.SerializedName

data class AiTestSearchFixtureEntry(
    @SerializedName("matcher")
    val matcher: AiTestSearchFixtureMatcher,
    @SerializedName("delay_millis")
    val delayMillis: Long = 0,
    @SerializedName("response")
    val response: BaseResponse<SearchConversationResponseDto>? = null,
    @SerializedName("transport_failure")
    val transportFailure: String? = null,
) {
    /**
     * The response wins if it is set. Otherwise requireNotNull throws IllegalArgumentException
     * when transportFailure is also null.
     */
    fun decision(): AiTestSearchFixtureDecision {
        response?.let { return AiTestSearchFixtureDecision.Response(it, delayMillis) }
        return AiTestSearchFixtureDecision.TransportFailure(
            requireNotNull(transportFailure),
            delayMillis,
        )
    }

    fun validate() {
        matcher.validate()
        require(delayMillis in 0..MAX_DELAY_MILLIS) { "search fixture delay is out of range" }
        // Either a response or a non-blank transport failure, never both.
        require((response != null) xor (!transportFailure.isNullOrBlank())) {
            "search fixture entry requires exactly one response mode"
        }
    }

    private companion object {
        const val MAX_DELAY_MILLIS = 60_000L
    }
}

/*
 * Models one own QR fixture entry read from JSON, holding either a successful response or a
 * transport failure message, plus a delay. Call validate before decision.
 */
package com.torlavel.social.data.foundation

import com.android.basiclib.bean.BaseResponse
import com.google.gson.annotations.SerializedName

internal data class AiTestOwnQrFixtureEntry(
    @SerializedName("delay_millis")
    val delayMillis: Long = 0L,
    @SerializedName("response")
    val response: BaseResponse<GetOrCreateUserQrCodeResponseDto>? = null,
    @SerializedName("transport_failure")
    val transportFailure: String? = null,
) {
    fun validate() {
        require(delayMillis in 0..MAX_DELAY_MILLIS) { "own QR fixture delay is out of range" }
        // Exactly one mode must be set: a response with a blank failure passes, while both or
        // neither fail. A blank failure string counts as absent.
        require((response != null) != !transportFailure.isNullOrBlank()) {
            "own QR fixture entry requires exactly one response mode"
        }
        response?.let {
            require(it.code == 0) { "own QR fixture response must be successful" }
            require(!it.data?.url.isNullOrBlank()) { "own QR fixture URL is blank" }
            // A missing data or expiry becomes -1 and fails, while 0 passes.
            require((it.data?.expiresAtEpochSeconds ?: -1) >= 0) {
                "own QR fixture expiry is invalid"
            }
        }
    }

    /**
     * A response takes priority; requireNotNull only holds because validate already demanded a
     * failure message.
     */
    fun decision(): AiTestOwnQrFixtureDecision = response?.let {
        AiTestOwnQrFixtureDecision.Response(
            value = it,
            delayMillis = delayMillis,
        )
    } ?: AiTestOwnQrFixtureDecision.TransportFailure(
        message = requireNotNull(transportFailure),
        delayMillis = delayMillis,
    )

    private companion object {
        const val MAX_DELAY_MILLIS = 60_000L
    }
}

/*
 * A scripted outcome for the own-QR call: either a canned response or a failure message, each with
 * an optional delay that defaults to zero.
 */
package com.torlavel.social.data.foundation

import com.android.basiclib.bean.BaseResponse

sealed interface AiTestOwnQrFixtureDecision {
    val delayMillis: Long

    data class Response(
        val value: BaseResponse<GetOrCreateUserQrCodeResponseDto>,
        override val delayMillis: Long = 0L,
    ) : AiTestOwnQrFixtureDecision

    data class TransportFailure(
        val message: String,
        override val delayMillis: Long = 0L,
    ) : AiTestOwnQrFixtureDecision
}

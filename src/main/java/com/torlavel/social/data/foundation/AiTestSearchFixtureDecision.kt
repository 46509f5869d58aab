/*
 * Result of a search fixture lookup: either a canned response or a transport failure message, each
 * carrying a delay in milliseconds.
 */
package com.torlavel.social.data.foundation

import com.android.basiclib.bean.BaseResponse

sealed interface AiTestSearchFixtureDecision {
    val delayMillis: Long

    data class Response(
        val value: BaseResponse<SearchConversationResponseDto>,
        override val delayMillis: Long = 0L,
    ) : AiTestSearchFixtureDecision

    data class TransportFailure(
        val message: String,
        override val delayMillis: Long = 0L,
    ) : AiTestSearchFixtureDecision
}

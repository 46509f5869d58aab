/*
 * Models the outcome of a fixture lookup: either a profile response or a transport failure
 * message, each with a delay in milliseconds.
 */
package com.torlavel.social.data.search

import com.torlavel.social.model.UserProfileResp

sealed interface AiTestTaraLookupFixtureDecision {
    val delayMillis: Long

    data class Response(
        val value: UserProfileResp,
        override val delayMillis: Long,
    ) : AiTestTaraLookupFixtureDecision

    data class TransportFailure(
        val message: String,
        override val delayMillis: Long,
    ) : AiTestTaraLookupFixtureDecision
}

/*
 * Holds a search conversation fixture. parse deserializes the JSON with the conversation Gson and
 * validates it before returning. resolve then finds the one entry whose matcher accepts a request
 * and returns that entry's decision, falling back on the unmatched request policy.
 */
package com.torlavel.social.data.foundation

import com.torlavel.social.model.conversation.ConversationJson
import com.google.gson.annotations.SerializedName

/**
 * Outside callers cannot use the constructor, so instances come from parse, which runs validate.
 */
data class AiTestSearchFixtureDocument private constructor(
    @SerializedName("schema")
    val schema: String,
    @SerializedName("scenario")
    val scenario: String,
    @SerializedName("unmatched_request_policy")
    private val unmatchedRequestPolicy: String,
    @SerializedName("entries")
    private val entries: List<AiTestSearchFixtureEntry>,
) {
    private fun validate(): AiTestSearchFixtureDocument {
        require(schema == SCHEMA) { "unsupported search fixture schema: $schema" }
        require(scenario.isNotBlank()) { "search fixture scenario is blank" }
        require(unmatchedRequestPolicy == POLICY_DELEGATE || unmatchedRequestPolicy == POLICY_FAIL_CLOSED) {
            "unsupported unmatched request policy: $unmatchedRequestPolicy"
        }
        require(entries.isNotEmpty()) { "search fixture entries are empty" }
        // This only catches matchers that are equal under equals. Matchers that differ but overlap
        // pass here and are caught in resolve.
        require(entries.map { entry -> entry.matcher }.distinct().size == entries.size) {
            "search fixture contains duplicate matchers"
        }
        entries.forEach { entry -> entry.validate() }
        return this
    }

    fun resolve(request: SearchConversationRequestDto): AiTestSearchFixtureDecision? {
        val matches = entries.filter { entry -> entry.matcher.matches(request) }
        // Throws IllegalStateException when two entries accept the same request.
        check(matches.size <= 1) { "search fixture request matched multiple entries: scenario=$scenario" }
        // Example: with no match, delegate returns null, while fail_closed returns a transport
        // failure with zero delay.
        return matches.singleOrNull()?.decision() ?: when (unmatchedRequestPolicy) {
            POLICY_DELEGATE -> null
            POLICY_FAIL_CLOSED -> AiTestSearchFixtureDecision.TransportFailure(
                message = "search fixture request did not match: scenario=$scenario",
            )
            else -> error("unsupported unmatched request policy: $unmatchedRequestPolicy")
        }
    }

    companion object {
        const val SCHEMA = "tara-conversation-search-fixture/v1"

        private const val POLICY_DELEGATE = "delegate"
        private const val POLICY_FAIL_CLOSED = "fail_closed"
        private val gson = ConversationJson.buildGson()

        /**
         * Throws IllegalArgumentException from validate when any rule is broken.
         */
        fun parse(rawJson: String): AiTestSearchFixtureDocument = gson
            .fromJson(rawJson, AiTestSearchFixtureDocument::class.java)
            .validate()
    }
}

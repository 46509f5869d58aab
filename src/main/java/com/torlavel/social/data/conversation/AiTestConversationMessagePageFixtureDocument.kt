/*
 * Loads a JSON fixture of message-page entries with Gson and answers list-messages requests from
 * it. parse must be used since the constructor is private; it validates schema, scenario, policy
 * and entries before returning. resolve then picks the one entry whose matcher accepts the
 * request, or applies the unmatched-request policy.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationJson
import com.torlavel.social.model.conversation.ListConversationMessagesRequest
import com.google.gson.annotations.SerializedName

internal data class AiTestConversationMessagePageFixtureDocument private constructor(
    @SerializedName("schema") val schema: String,
    @SerializedName("scenario") val scenario: String,
    @SerializedName("unmatched_request_policy") private val unmatchedRequestPolicy: String,
    @SerializedName("entries") private val entries: List<AiTestConversationMessagePageFixtureEntry>
) {
    fun resolve(request: ListConversationMessagesRequest): AiTestConversationMessagePageFixtureDecision? {
        // All entries are tested, not just the first, so overlapping matchers surface as an error
        // rather than an order-dependent pick.
        val matches = entries.filter { it.matcher.matches(request) }
        check(matches.size <= 1) {
            "message-page fixture request matched multiple entries: scenario=$scenario"
        }
        matches.singleOrNull()?.decision()?.let { return it }
        // delegate yields null, leaving the request unanswered by the fixture; fail_closed yields
        // a transport failure naming the scenario.
        return when (unmatchedRequestPolicy) {
            POLICY_DELEGATE -> null
            POLICY_FAIL_CLOSED -> AiTestConversationMessagePageFixtureDecision.TransportFailure(
                "message-page fixture request did not match: scenario=$scenario"
            )
            else -> error("unsupported unmatched request policy: $unmatchedRequestPolicy")
        }
    }

    private fun validate(): AiTestConversationMessagePageFixtureDocument = apply {
        require(schema == SCHEMA) { "unsupported message-page fixture schema: $schema" }
        require(scenario.isNotBlank()) { "message-page fixture scenario is blank" }
        require(
            unmatchedRequestPolicy == POLICY_DELEGATE ||
                unmatchedRequestPolicy == POLICY_FAIL_CLOSED
        ) { "unsupported unmatched request policy: $unmatchedRequestPolicy" }
        require(entries.isNotEmpty()) { "message-page fixture entries are empty" }
        // Equal matchers are rejected at load time, since resolve would otherwise fail on any
        // request both accept.
        require(entries.map { it.matcher }.distinct().size == entries.size) {
            "message-page fixture contains duplicate matchers"
        }
        entries.forEach(AiTestConversationMessagePageFixtureEntry::validate)
    }

    companion object {
        const val SCHEMA = "tara-conversation-message-page-fixture/v1"
        private const val POLICY_DELEGATE = "delegate"
        private const val POLICY_FAIL_CLOSED = "fail_closed"
        private val gson = ConversationJson.buildGson()

        /**
         * Gson fills the fields without running checks, so each parsed document passes through
         * validate before use.
         */
        fun parse(rawJson: String): AiTestConversationMessagePageFixtureDocument =
            gson.fromJson(
                rawJson,
                AiTestConversationMessagePageFixtureDocument::class.java
            ).validate()
    }
}

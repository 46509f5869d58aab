/*
 * Loads a JSON fixture with Gson, validates it, and answers lookups from its entries by a trimmed
 * tara number. Instances come from parse, which runs validate before returning. Then resolve picks
 * the one entry whose matcher equals the number and turns it into a decision. When no entry
 * matches, it applies the unmatched-request policy instead.
 */
package com.torlavel.social.data.search

import com.google.gson.Gson
import com.torlavel.social.model.UserProfileResp
import com.google.gson.annotations.SerializedName

internal data class AiTestTaraLookupFixtureDocument private constructor(
    @SerializedName("schema")
    val schema: String,
    @SerializedName("scenario")
    val scenario: String,
    @SerializedName("unmatched_request_policy")
    private val unmatchedRequestPolicy: String,
    @SerializedName("entries")
    private val entries: List<Entry>,
) {
    /**
     * Rejects a fixture with the wrong schema, a blank scenario, an unknown policy, no entries,
     * repeated matchers or any invalid entry. It returns itself so that parse can chain the call.
     */
    private fun validate(): AiTestTaraLookupFixtureDocument {
        require(schema == SCHEMA) { "unsupported Tara lookup fixture schema: $schema" }
        require(scenario.isNotBlank()) { "Tara lookup fixture scenario is blank" }
        require(
            unmatchedRequestPolicy == POLICY_DELEGATE ||
                unmatchedRequestPolicy == POLICY_FAIL_CLOSED
        ) { "unsupported unmatched request policy: $unmatchedRequestPolicy" }
        require(entries.isNotEmpty()) { "Tara lookup fixture entries are empty" }
        // Matcher is a data class, so distinct compares tara numbers, and two entries with the
        // same number lower the distinct count below the entry count.
        require(entries.map { it.matcher }.distinct().size == entries.size) {
            "Tara lookup fixture contains duplicate matchers"
        }
        entries.forEach { entry -> entry.validate() }
        return this
    }

    fun resolve(taraNum: String): AiTestTaraLookupFixtureDecision? {
        // Only the requested number is trimmed, so a stored matcher with leading or trailing
        // spaces can never equal it.
        val normalized = taraNum.trim()
        val matches = entries.filter { entry -> entry.matcher.taraNum == normalized }
        check(matches.size <= 1) {
            "Tara lookup fixture matched multiple entries: scenario=$scenario"
        }
        matches.singleOrNull()?.let { return it.decision() }
        // No entry matched: either hand the request on or fail it, per the fixture's policy
        return when (unmatchedRequestPolicy) {
            // A null result means the fixture makes no decision for this number.
            POLICY_DELEGATE -> null
            POLICY_FAIL_CLOSED -> AiTestTaraLookupFixtureDecision.TransportFailure(
                "Tara lookup fixture request did not match: scenario=$scenario",
                delayMillis = 0,
            )
            else -> error("unsupported unmatched request policy: $unmatchedRequestPolicy")
        }
    }

    data class Matcher(
        @SerializedName("tara_num")
        val taraNum: String,
    )

    data class Entry(
        @SerializedName("matcher")
        val matcher: Matcher,
        @SerializedName("delay_millis")
        val delayMillis: Long = 0L,
        @SerializedName("response")
        val response: UserProfileResp? = null,
        @SerializedName("transport_failure")
        val transportFailure: String? = null,
    ) {
        /**
         * A set response takes priority; otherwise the transport failure text is used, and
         * validate ensures that it is present.
         */
        fun decision(): AiTestTaraLookupFixtureDecision = response?.let { value ->
            AiTestTaraLookupFixtureDecision.Response(value, delayMillis)
        } ?: AiTestTaraLookupFixtureDecision.TransportFailure(
            requireNotNull(transportFailure),
            delayMillis,
        )

        fun validate() {
            require(matcher.taraNum.isNotBlank()) { "Tara lookup matcher number is blank" }
            // The delay must lie between 0 and 60 000 ms inclusive, so 60 001 or -1 fails here.
            require(delayMillis in 0..MAX_DELAY_MILLIS) { "Tara lookup fixture delay is out of range" }
            // Exactly one of a response or a non-blank transport failure must be set
            require((response != null) != !transportFailure.isNullOrBlank()) {
                "Tara lookup fixture entry requires exactly one response mode"
            }
        }
    }

    companion object {
        const val SCHEMA = "tara-tara-lookup-fixture/v1"

        private const val POLICY_DELEGATE = "delegate"
        private const val POLICY_FAIL_CLOSED = "fail_closed"
        private const val MAX_DELAY_MILLIS = 60_000L
        private val gson = Gson()

        fun parse(rawJson: String): AiTestTaraLookupFixtureDocument =
            gson.fromJson(rawJson, AiTestTaraLookupFixtureDocument::class.java).validate()
    }
}

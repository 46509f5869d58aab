/*
 * A Gson-parsed fixture script for the own-QR call that is checked on parse and maps a zero-based
 * call index to a scripted decision.
 */
package com.torlavel.social.data.foundation

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.torlavel.social.model.conversation.ConversationJson

internal data class AiTestOwnQrFixtureDocument private constructor(
    @SerializedName("schema")
    val schema: String,
    @SerializedName("scenario")
    val scenario: String,
    @SerializedName("entries")
    private val entries: List<AiTestOwnQrFixtureEntry>,
) {
    fun decision(callIndex: Int): AiTestOwnQrFixtureDecision {
        require(callIndex >= 0) { "own QR fixture call index is negative" }
        // Indices past the end reuse the last entry. With three entries, calls 0 to 2 get entries
        // 0 to 2, and call 5 also gets entry 2. Validation ensures entries is non-empty, so
        // lastIndex is at least 0.
        return entries[callIndex.coerceAtMost(entries.lastIndex)].decision()
    }

    private fun validate(): AiTestOwnQrFixtureDocument = apply {
        require(schema == SCHEMA) { "unsupported own QR fixture schema: $schema" }
        require(scenario.isNotBlank()) { "own QR fixture scenario is blank" }
        require(entries.isNotEmpty()) { "own QR fixture entries are empty" }
        entries.forEach { entry ->
            entry.validate()
        }
    }

    companion object {
        const val SCHEMA = "tara-own-qr-fixture/v1"

        private val gson: Gson = ConversationJson.chatStateDelegateGson.value

        fun parse(rawJson: String): AiTestOwnQrFixtureDocument {
            // Every document returned here has passed validate. A wrong schema, a blank scenario,
            // no entries or a bad entry throws IllegalArgumentException from require.
            return gson.fromJson(rawJson, AiTestOwnQrFixtureDocument::class.java).validate()
        }
    }
}

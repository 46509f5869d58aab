/*
 * Keeps shared-preference state for conversation message page fixtures, using keys for a fixture
 * path and recorded requests. It also defines the Gson setup and record type needed to read
 * request history as a list.
 */
package com.torlavel.social.debug

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.syrara.tara.ui.DebugActivity
import java.lang.reflect.Type
import com.google.gson.Gson

internal object AiTestConversationMessagePageFixtureStore {
    private const val Prefs = "ai_test_conversation_message_page_fixture"
    private const val FixturePath = "fixture_path"
    private const val Requests = "requests"
    /**
     * Anchored at both ends, so "page_1.json" matches while "dir/page.json" or "page.json.bak" do
     * not.
     */
    private const val FixtureFileNamePattern = "^[A-Za-z0-9._-]+\\.json$"
    private val fixtureFileNameRegex = Regex(FixtureFileNamePattern)
    internal val gson = Gson()
    /**
     * Captures the generic List<RequestRecord> type so Gson can rebuild the full list instead of
     * untyped maps.
     */
    internal val recordListType: Type = object : TypeToken<List<RequestRecord>>() {}.type

    /**
     * Removes both keys with commit(), so the write is finished before the method returns.
     */
    fun clear(context: Context) {
        context.applicationContext.getSharedPreferences(Prefs, Context.MODE_PRIVATE).edit()
            .remove(FixturePath)
            .remove(Requests)
            .commit()
    }

    fun loadFixture(context: DebugActivity) {
        // Fixtures are disabled, so loading always yields a failure.
        Result.failure<Unit>(IllegalStateException("AI test fixtures are disabled"))
    }

    /**
     * The nullable fields allow a record to leave the anchor, direction, limit or anchor inclusion
     * unset.
     */
    internal data class RequestRecord(
        val sessionId: String,
        val anchorSeq: Long?,
        val direction: Int?,
        val limit: Int?,
        val includeAnchor: Boolean?,
        val decision: String,
    )

}

/*
 * Parses, loads and summarises a moment feed test fixture. Its file path is kept in a private
 * preference file, next to the recorded list and dispatch requests. loadFixture reads the stored
 * path and passes the file text to parseFixture, which validates the JSON and maps its sections
 * into a MomentFeedFixture. buildDebugSummary joins the loaded fixture and the recorded list
 * requests into key=value lines. Installing a fixture is refused by failWhenDisabled, and the
 * clear methods remove stored keys with synchronous commits.
 */
package com.torlavel.social.debug

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedStateRespData
import com.syrara.tara.ui.DebugActivity
import java.io.File

internal object MomentFeedFixtures {
    private const val PREFS_NAME = "ai_test_moment_feed_fixtures"

    private const val KEY_FIXTURE_PATH = "moment_feed_fixture_path"

    private const val KEY_LIST_MOMENT_FEED_REQUESTS = "moment_feed_list_requests"

    private const val KEY_DISPATCH_TARA_REQUESTS = "moment_feed_dispatch_tara_requests"

    fun failWhenDisabled(context: DebugActivity): Result<Unit> =
        Result.failure(IllegalStateException("AI test fixtures are disabled"))

    /**
     * Removes only the recorded dispatch requests; the fixture path and the list requests stay.
     */
    fun clearDispatchRequests(context: Context) {
        preferences(context)
            .edit()
            .remove(KEY_DISPATCH_TARA_REQUESTS)
            .commit()
    }

    /**
     * Removes all three keys this object uses in one commit; other keys in the same file are left
     * alone.
     */
    fun clearAllFixtures(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_FIXTURE_PATH)
            .remove(KEY_LIST_MOMENT_FEED_REQUESTS)
            .remove(KEY_DISPATCH_TARA_REQUESTS)
            .commit()
    }

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Malformed JSON throws from JsonParser, and each broken rule throws IllegalArgumentException
     * from require. The returned fixture always has schema_version 1, a non-blank profile and
     * scenario, and a non-empty state.states.
     */
    fun parseFixture(raw: String): MomentFeedFixture {
        val root = JsonParser.parseString(raw)
        require(root.isJsonObject) { "Moment Feed fixture root must be an object" }
        val jsonObject = root.asJsonObject
        // A missing key gives null and fails the check, while a non-numeric value makes asInt
        // throw instead.
        require(jsonObject.get("schema_version")?.asInt == 1) { "Moment Feed fixture schema_version must be 1" }

        // A missing profile becomes an empty string, so the blank check reports it with the
        // profile message.
        val profile = jsonObject.get("profile")?.asString.orEmpty()
        require(profile.isNotBlank()) { "Moment Feed fixture profile is required" }
        val scenario = jsonObject.get("scenario")?.asString.orEmpty()
        require(scenario.isNotBlank()) { "Moment Feed fixture scenario is required" }
        // A missing state key fails requireNotNull, and a state that is not a JSON object makes
        // getAsJsonObject throw.
        val state = Gson()
            .fromJson(
                requireNotNull(jsonObject.getAsJsonObject("state")) { "Moment Feed fixture state is required" },
                MomentFeedStateRespData::class.java
            )
        require(!state.states.isNullOrEmpty()) { "Moment Feed fixture state.states is required" }
        val list = jsonObject.getAsJsonObject("list")?.let {
            Gson()
                .fromJson(it, ListMomentFeedRespData::class.java)
        }
        // Each key of the pages object is taken as a cursor and mapped to its own list response;
        // without pages the map is empty.
        val pages = jsonObject.getAsJsonObject("pages")
            ?.entrySet()
            ?.associate { (cursor, value) ->
                cursor to Gson()
                    .fromJson(value, ListMomentFeedRespData::class.java)
            }
            .orEmpty()
        // Failure entries are keyed by operation name; list_moment_feed is checked below and
        // dispatch_tara is read by buildDebugSummary.
        val failures = jsonObject.getAsJsonObject("failure")
            ?.entrySet()
            ?.associate { (key, value) ->
                key to Gson()
                    .fromJson(value, MomentFeedFixtureFailure::class.java)
            }
            .orEmpty()
        val delay = jsonObject.getAsJsonObject("delay_ms")?.let {
            Gson()
                .fromJson(it, MomentFeedFixtureDelay::class.java)
        }
        val dispatchResponse = jsonObject.getAsJsonObject("dispatch_tara")?.let {
            Gson()
                .fromJson(it, DispatchTaraRespData::class.java)
        }

        // A fixture needs either a first list response or a scripted list failure. For example, a
        // fixture with only failure.list_moment_feed passes, but one with neither fails.
        require(list != null || failures.containsKey("list_moment_feed")) {
            "Moment Feed fixture must contain list or failure.list_moment_feed"
        }
        return MomentFeedFixture(
            profile = profile,
            scenario = scenario,
            state = state,
            list = list,
            pages = pages,
            failures = failures,
            delayMs = delay,
            dispatchTara = dispatchResponse
        )
    }

    /**
     * Returns null both when no non-blank path is stored and when reading or parsing the file
     * fails, so callers cannot tell these cases apart.
     */
    fun loadFixture(context: DebugActivity): MomentFeedFixture? {
        val fixturePath = preferences(context)
            .getString(KEY_FIXTURE_PATH, null)
            ?.takeIf { it.isNotBlank() }
            ?: return null
        return runCatching {
            parseFixture(File(fixturePath).readText())
        }.getOrNull()
    }

    /**
     * Writes one key=value line per item, and each line ends in a newline except the final toast
     * line. Missing values print as none and missing page counts print as 0.
     */
    fun buildDebugSummary(context: DebugActivity): String {
        val preferences = preferences(context)
        val fixturePath = preferences.getString(KEY_FIXTURE_PATH, null)
        val fixture = runCatching { loadFixture(context) }.getOrNull()
        // Recorded list requests are stored as a JSON array string. A blank or unparseable value
        // gives an empty list, so the request count prints 0.
        val listRequests = preferences.getString(KEY_LIST_MOMENT_FEED_REQUESTS, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                runCatching {
                    Gson()
                        .fromJson(
                            raw,
                            Array<MomentFeedListFixtureRequest>::class.java
                        )
                        .toList()
                }.getOrDefault(emptyList())
            }
            .orEmpty()
        // The last recorded request supplies the last list cursor shown below.
        val listRequest = listRequests.lastOrNull()
        val dispatchRequests = emptyList<MomentFeedDispatchTaraFixtureRequest>()
        val dispatchRequest = dispatchRequests.lastOrNull()
        val dispatchFailure = fixture?.failures?.get("dispatch_tara")
        // Produces five lines per dispatch request, each key carrying the zero-based index, e.g.
        // v320MomentFeedDispatchTaraRequest0MomentId=...; the text line prints none when text is
        // null.
        val dispatchCalls = dispatchRequests.mapIndexed { index, request ->
            buildString {
                append("v320MomentFeedDispatchTaraRequest").append(index).append("MomentId=").append(request.momentId).append('\n')
                append("v320MomentFeedDispatchTaraRequest").append(index).append("TargetUserId=").append(request.targetUserId).append('\n')
                append("v320MomentFeedDispatchTaraRequest").append(index).append("TextPresent=").append(request.text != null).append('\n')
                append("v320MomentFeedDispatchTaraRequest").append(index).append("Text=").append(request.text ?: "none").append('\n')
                append("v320MomentFeedDispatchTaraRequest").append(index).append("SessionPresent=").append(request.responseSessionPresent).append('\n')
            }
        }.joinToString(separator = "")
        return buildString {
            append("v320MomentFeedFixture=").append(fixturePath?.takeIf { it.isNotBlank() } ?: "none").append('\n')
            append("v320MomentFeedProfile=").append(fixture?.profile ?: "none").append('\n')
            append("v320MomentFeedScenario=").append(fixture?.scenario ?: "none").append('\n')
            append("v320MomentFeedPageCount=").append(fixture?.pages?.size ?: 0).append('\n')
            append("v320MomentFeedListRequestCount=").append(listRequests.size).append('\n')
            append("v320MomentFeedLastListCursor=").append(listRequest?.cursor ?: "none").append('\n')
            append("v320MomentFeedDispatchTaraRequestCount=").append(dispatchRequests.size).append('\n')
            append("v320MomentFeedDispatchTaraLastMomentId=").append(dispatchRequest?.momentId ?: "none").append('\n')
            append("v320MomentFeedDispatchTaraLastText=").append(dispatchRequest?.text ?: "none").append('\n')
            append(dispatchCalls)
            append("v320MomentFeedDispatchTaraFailureCode=").append(dispatchFailure?.code ?: "none").append('\n')
            append("v320MomentFeedDispatchTaraFailureToast=").append(dispatchFailure?.toast ?: "none")
        }
    }
}

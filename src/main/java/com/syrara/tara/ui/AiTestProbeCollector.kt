/*
 * Builds a plain-text diagnostics report each time an AiTestDebugSnapshot is emitted and writes it
 * into a TextView owned by DebugActivity. For each snapshot the collector first runs the
 * activity's profile and IME probes on the IO dispatcher. It then reads counters, fixture paths
 * and last-call values from several SharedPreferences files and from fixture helper objects, and
 * formats them as key=value lines. Absent values print as none or as a zero or false default, so
 * most keys appear even when nothing was recorded. The collector keeps no state of its own between
 * snapshots: every emission rebuilds the whole text and replaces the view's contents.
 */
package com.syrara.tara.ui

import android.content.Context
import android.content.SharedPreferences
import android.widget.TextView
import com.torlavel.social.autoconnect.AutoConnectEventProcessor
import com.torlavel.social.autoconnect.AutoConnectSseEvent
import com.torlavel.social.debug.AiTestConversationMessagePageFixtureStore
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.AiTestUserMomentsFixtureStore
import com.torlavel.social.debug.AutoConnectFixtureStore
import com.torlavel.social.debug.AutoConnectProbeSummary
import com.torlavel.social.debug.BehaviorReportFixture
import com.torlavel.social.debug.ConversationNoticeFixture
import com.torlavel.social.debug.DebugLogger
import com.torlavel.social.debug.GuestSkillDescriptionFixture
import com.torlavel.social.debug.InteractionDetailFixture
import com.torlavel.social.debug.InviteCodeVerifyFixture
import com.torlavel.social.debug.MomentFeedFixtures
import com.torlavel.social.debug.AiTestDebugSnapshot
import com.torlavel.social.debug.StatisticReportFixtureStore
import com.torlavel.social.debug.SystemNoticeFixture
import com.torlavel.social.debug.TaraNetFixture
import com.torlavel.social.net.SocketState
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeScene
import com.syrara.tara.push.NotificationHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Flow collector that turns each debug snapshot into the probe report, using the activity for
 * preferences and probes and the view as the only output.
 */
internal class AiTestProbeCollector(
    private val activity: DebugActivity,
    private val view: TextView
) : FlowCollector<AiTestDebugSnapshot> {

    /**
     * Each call reads every source fresh and writes the view once at the end. The caller's
     * dispatcher must be one that may touch the TextView, such as the main thread, because
     * withContext returns to the caller's context before the view writes.
     */
    override suspend fun emit(snapshot: AiTestDebugSnapshot) {
        // The two probes run one after the other on Dispatchers.IO. Each withContext suspends
        // until its probe finishes, so both texts are ready before the report is assembled.
        val profileProbeText = withContext(Dispatchers.IO) {
            activity.myProfileProbeText()
        }
        val imeText = withContext(Dispatchers.IO) {
            activity.imeCompatibilityProbeText()
        }
        synchronized(AiTestTimelineRecorder.engine.activeSession) {}
        view.contentDescription =
            "inviteCodeClipboardFixtureState=none copyActionClipboardWitnessState=none timelineLastSession=none timelineEvents=none"
                .trim()
        // Header block. The notification count is read from NotificationHelper on every emission.
        // imeText is appended without an added line break, so any break between it and the route
        // line must come from imeText itself.
        val fixedText = buildString {
            appendLine("AI Test Probe")
            appendLine("applicationId=com.syrara.tara")
            appendLine("version=3.6.1")
            appendLine("debug=false")
            appendLine("internal=false")
            appendLine("inviteCodeAiTestNotificationCount=${NotificationHelper.inviteCodeAiTestNotificationCount(activity)}")
            appendLine("inviteCodeClipboardFixtureState=none")
            appendLine("copyActionClipboardWitnessState=none")
            appendLine("timelineLastSession=none timelineEvents=none")
            append(imeText)
        }
        // Values taken from the snapshot itself, with unknown standing in for each null field. The
        // last line has no trailing break; the appendLine that copies this block into the report
        // adds it.
        val observedText = buildString {
            appendLine("route=${snapshot.route ?: "unknown"}")
            appendLine("imStatus=${snapshot.imStatus?.name ?: "unknown"}")
            // The when covers each SocketState case, so a new case would have to be handled here.
            // For example, a Closing state with code 1000 and reason normal prints
            // Closing(1000,normal).
            appendLine(
                "webSocketStatus=${
                    when (val status = snapshot.webSocketStatus) {
                        null -> "unknown"
                        SocketState.Connecting -> "Connecting"
                        SocketState.Open -> "Open"
                        is SocketState.Closing -> "Closing(${status.code},${status.reason})"
                        is SocketState.Closed -> "Closed(${status.code},${status.reason})"
                        is SocketState.Error -> "Error(${status.error})"
                    }
                }"
            )
            // Prints the availability enum name followed by the two flags. For example, a state
            // whose two flags are false and true prints <name>(partial=false,captive=true); a null
            // networkState prints unknown.
            appendLine(
                "networkState=${
                    snapshot.networkState?.let {
                        "${it.availability.name}(partial=${it.hasPartialConnectivity},captive=${it.hasCaptivePortal})"
                    } ?: "unknown"
                }"
            )
            appendLine("isSyncing=${snapshot.isSyncing ?: "unknown"}")
            appendLine("imDecisionReason=${snapshot.imDecisionReason ?: "unknown"}")
            append("updatedAtMillis=${snapshot.updatedAtMillis}")
        }
        // Mode 0 is Context.MODE_PRIVATE. Later reads open the same file by name again, and
        // Android hands back the same cached SharedPreferences instance for that name. A missing
        // or blank path prints none.
        val im3HomeSnapshot = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_fixtures", 0)
            .getString("home_fixture_path", null)
            ?.takeIf { it.isNotBlank() } ?: "none"
        val im3HomeFailureCode = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_fixtures", 0)
            .getString("home_failure_message", null)
            ?.takeIf { it.isNotBlank() } ?: "none"
        val conversationSearchFixture = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_search_fixture", 0)
            .getString("fixture_path", null)
            ?.takeIf { it.isNotBlank() } ?: "none"
        val ownQrPrefs = activity.applicationContext
            .getSharedPreferences("ai_test_own_qr_fixture", 0)
        val ownQrFixture = ownQrPrefs
            .getString("fixture_path", null)
            ?.let { File(it).name }
            ?.takeIf { it.isNotBlank() }
            ?: "none"
        // A missing counter reads as 0, so it prints the same as a stored zero.
        val ownQrFixtureCallCount = ownQrPrefs.getInt("call_count", 0)
        val qrScannerInputFixture = "none"
        val taraLookupPrefs = activity.applicationContext
            .getSharedPreferences("ai_test_tara_lookup_fixture", 0)
        // Unlike most paths here, this one is printed in full and without a blank check; only a
        // missing key becomes none.
        val taraLookupFixture = taraLookupPrefs
            .getString("fixture_path", null)
            ?: "none"
        val taraLookupRequestCount = taraLookupPrefs.getInt("request_count", 0)
        val taraLookupLastQuery = taraLookupPrefs.getString("last_query", null) ?: "none"
        val im3BoxSnapshot = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_fixtures", 0)
            .getString("box_fixture_path", null)
            ?.takeIf { it.isNotBlank() } ?: "none"
        val im3EnterSnapshot = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_fixtures", 0)
            .getString("enter_fixture_path", null)
            ?.takeIf { it.isNotBlank() } ?: "none"
        // -1 marks an absent code. For example, a stored 0 passes takeIf and prints 0, while a
        // missing key yields -1 and prints none. The result is therefore either an Int or a
        // String.
        val im3EnterFailureCode = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_fixtures", 0)
            .getInt("enter_failure_code", -1)
            .takeIf { it >= 0 }
                ?: "none"
        // This preferences file holds both the fixture path and a JSON list of recorded page
        // requests.
        val messagePageFixturePrefs = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_message_page_fixture", 0)
        val messagePageFixture = messagePageFixturePrefs
            .getString("fixture_path", null)
            ?.takeIf { it.isNotBlank() }
            ?: "none"
        // A missing or blank value gives an empty list through orEmpty. JSON that Gson cannot
        // parse is caught by runCatching and also gives an empty list. In both cases the request
        // count prints 0 and the last request prints none.
        val messagePageRequests = messagePageFixturePrefs
            .getString("requests", null)
            ?.takeIf { it.isNotBlank() }
            ?.let {
                runCatching {
                    AiTestConversationMessagePageFixtureStore.gson.fromJson<List<AiTestConversationMessagePageFixtureStore.RequestRecord>>(
                        it,
                        AiTestConversationMessagePageFixtureStore.recordListType
                    )
                }.getOrElse { emptyList() }
            }
            .orEmpty()
        // Requests are taken in stored list order, so the last element is the one reported as the
        // latest request.
        val lastMessagePageRequest = messagePageRequests.lastOrNull()
        // Send counters default to 0 and the fixture delay to 0L. Every string field, including
        // the last parse error, falls back to none when the key is absent.
        val messageSendPrefs = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_message_send", 0)
        val messageSendCount = messageSendPrefs.getInt("send_count", 0)
        val messageSendAttemptCount = messageSendPrefs.getInt("attempt_count", 0)
        val messageSendFixtureMode = messageSendPrefs.getString("fixture_mode", null) ?: "none"
        val messageSendFixtureDelayMillis = messageSendPrefs.getLong("fixture_delay_millis", 0L)
        val messageSendLastSessionId = messageSendPrefs.getString("last_session_id", null) ?: "none"
        val messageSendLastMsgId = messageSendPrefs.getString("last_msg_id", null) ?: "none"
        val messageSendLastMessageType = messageSendPrefs.getString("last_message_type", null) ?: "none"
        val messageSendLastContent = messageSendPrefs.getString("last_content", null) ?: "none"
        val messageSendLastReplyToTargetEntryType =
            messageSendPrefs.getString("last_reply_to_target_entry_type", null) ?: "none"
        val messageSendLastReplyToTargetId =
            messageSendPrefs.getString("last_reply_to_target_id", null) ?: "none"
        val messageSendLastReplyToSubTargetId =
            messageSendPrefs.getString("last_reply_to_sub_target_id", null) ?: "none"
        val messageSendLastReplyToPreviewText =
            messageSendPrefs.getString("last_reply_to_preview_text", null) ?: "none"
        val messageSendLastParseError = messageSendPrefs.getString("last_parse_error", null) ?: "none"
        // Share values use numeric and false defaults. A share that was never recorded therefore
        // prints entry types 0, entry count 0, note absent and note length 0, the same as a
        // recorded share with those values.
        val shareFixturePrefs = activity.applicationContext
            .getSharedPreferences("ai_test_conversation_share_fixture", 0)
        val shareFixtureMode = shareFixturePrefs.getString("mode", null) ?: "none"
        val shareFixtureDelayMillis = shareFixturePrefs.getLong("delay_millis", 0L)
        val shareRequestCount = shareFixturePrefs.getInt("request_count", 0)
        val shareLastTargetEntryType = shareFixturePrefs.getInt("last_target_entry_type", 0)
        val shareLastContentEntryType = shareFixturePrefs.getInt("last_content_entry_type", 0)
        val shareLastEntryCount = shareFixturePrefs.getInt("last_entry_count", 0)
        val shareLastNotePresent = shareFixturePrefs.getBoolean("last_note_present", false)
        val shareLastNoteLength = shareFixturePrefs.getInt("last_note_length", 0)
        // The discover recommend path and failure message use the same blank-to-none rule as the
        // conversation fixtures.
        val im3DiscoverRecommendFixture = activity.applicationContext
            .getSharedPreferences("ai_test_discover_fixtures", 0)
            .getString("recommend_fixture_path", null)
            ?.takeIf { it.isNotBlank() } ?: "none"
        val im3DiscoverRecommendFailure = activity.applicationContext
            .getSharedPreferences("ai_test_discover_fixtures", 0)
            .getString("recommend_failure_message", null)
            ?.takeIf { it.isNotBlank() } ?: "none"
        // getInstance is the private extension at the end of this file. It reads the
        // ai_test_auto_connect_fixtures preferences file, so every auto-connect value here comes
        // from that one file.
        val autoConnectSseFixture = AutoConnectFixtureStore.getInstance(activity)
            .getString("sse_fixture_path", null)
            ?.takeIf { it.isNotBlank() }
                ?: "none"
        val autoConnectSseHoldOpen = false
        val autoConnectSseFailure = AutoConnectFixtureStore.getInstance(activity)
            .getString("sse_failure", null)
            ?.takeIf { it.isNotBlank() }
                ?: "none"
        val autoConnectStopFailure = AutoConnectFixtureStore.getInstance(activity)
            .getString("stop_failure", null)
            ?.takeIf { it.isNotBlank() }
                ?: "none"
        // Replays the SSE events (none here) through a fresh processor to summarize controller state.
        val autoConnectEvents = emptyList<AutoConnectSseEvent>()
        // With an empty event list, the summary reflects the processor's initial state and
        // eventCount is 0. Step counts are the sizes of the pendingSteps and
        // skippedUnsupportedSteps collections. A null runId or error code is printed as none
        // further down.
        val controllerSummary = AutoConnectEventProcessor()
            .apply { autoConnectEvents.forEach { event -> process(event) } }
            .state
            .let { state ->
                AutoConnectProbeSummary(
                    eventCount = autoConnectEvents.size,
                    runId = state.runId,
                    isActive = state.isActive,
                    pendingStepCount = state.pendingSteps.size,
                    ignoredDuplicateEventCount = state.ignoredDuplicateEventCount,
                    ignoredStaleRunEventCount = state.ignoredStaleRunEventCount,
                    skippedUnsupportedStepCount = state.skippedUnsupportedSteps.size,
                    errorCode = state.error?.code
                )
            }
        // Accept values have no blank filter. A stored empty run id or draft is printed as stored,
        // and only a missing key becomes none.
        val autoConnectAcceptCount = AutoConnectFixtureStore.getInstance(activity).getInt("accept_count", 0)
        val autoConnectAcceptLastRunId = AutoConnectFixtureStore.getInstance(activity)
            .getString("accept_last_run_id", null)
            ?: "none"
        val autoConnectAcceptLastTerminalKind = AutoConnectFixtureStore.getInstance(activity)
            .getString("accept_last_terminal_kind", null)
            ?: "none"
        val autoConnectAcceptLastDraft = AutoConnectFixtureStore.getInstance(activity)
            .getString("accept_last_draft", null)
            ?: "none"
        // Each helper returns a complete piece of report text for its area. These calls run on the
        // collector's own dispatcher, not on Dispatchers.IO like the two probes above.
        val taraNetFixtureLog = TaraNetFixture.describe(activity)
        val momentFeedFixtureLog = MomentFeedFixtures.buildDebugSummary(activity)
        val momentMentionDraftFixtureLog = "none"
        val interactionDetailFixtureLog = InteractionDetailFixture.describe(activity)
        val userMomentsFixtureLog = AiTestUserMomentsFixtureStore.describeFixture(activity)
        val conversationNoticeObserved = ConversationNoticeFixture.describe(activity)
        val systemNoticeObserved = SystemNoticeFixture.describe(activity)
        val localDataHygieneObserved = DebugLogger.splashPlaybackObservedMode(activity)
        val guestSkillDescriptionFixtureObserved = GuestSkillDescriptionFixture.fixtureStatus(activity)
        val inviteCodeVerifyFixtureObserved = InviteCodeVerifyFixture.describe(activity)
        val behaviorReportFixtureObserved = BehaviorReportFixture.describe(activity)
        val statisticReportFixtureObserved = StatisticReportFixtureStore.describeReport(activity)
        // The badge set is read once from the store's current value, so both badge lines below
        // test the same set even if the store changes while the report is built.
        val taraNetActiveBadgeScenes = activity.taraNetTabBadgeStore.activeScenes.value
        // Assembles the report in a fixed order: header, snapshot block, preference-backed values,
        // helper texts, badge flags, then the profile probe.
        val logText = buildString {
            append(fixedText)
            // appendLine supplies the break that observedText leaves off after updatedAtMillis.
            appendLine(observedText)
            appendLine("im3HomeFixture=$im3HomeSnapshot")
            appendLine("im3HomeFailure=$im3HomeFailureCode")
            appendLine("conversationSearchFixture=$conversationSearchFixture")
            // Fixture name and call count share one line, separated by a space.
            appendLine("ownQrFixture=$ownQrFixture ownQrFixtureCalls=$ownQrFixtureCallCount")
            appendLine("qrScannerInputFixture=$qrScannerInputFixture")
            appendLine("taraLookupFixture=$taraLookupFixture")
            appendLine("taraLookupRequestCount=$taraLookupRequestCount")
            appendLine("taraLookupLastQuery=$taraLookupLastQuery")
            appendLine("im3BoxFixture=$im3BoxSnapshot")
            appendLine("im3EnterFixture=$im3EnterSnapshot")
            appendLine("im3EnterFailure=$im3EnterFailureCode")
            appendLine("im3MessagePageFixture=$messagePageFixture")
            // The count is the size of the parsed list, so it reads 0 whenever the stored JSON was
            // missing or unparseable.
            appendLine("im3MessagePageRequestCount=${messagePageRequests.size}")
            // Every optional request field prints none when null. For example, a request with
            // sessionId s1 and only limit set prints
            // sessionId=s1,anchorSeq=none,direction=none,limit=20,includeAnchor=none,decision=…
            // with its decision value.
            appendLine(
                "im3MessagePageLastRequest=${
                    lastMessagePageRequest?.let { request ->
                        "sessionId=${request.sessionId},anchorSeq=${request.anchorSeq ?: "none"},direction=${request.direction ?: "none"},limit=${request.limit ?: "none"},includeAnchor=${request.includeAnchor ?: "none"},decision=${request.decision}"
                    } ?: "none"
                }"
            )
            appendLine("conversationMessageSendCount=$messageSendCount")
            appendLine("conversationMessageSendAttemptCount=$messageSendAttemptCount")
            appendLine("conversationMessageSendFixtureMode=$messageSendFixtureMode")
            appendLine("conversationMessageSendFixtureDelayMillis=$messageSendFixtureDelayMillis")
            appendLine("conversationMessageSendLastSessionId=$messageSendLastSessionId")
            appendLine("conversationMessageSendLastMsgId=$messageSendLastMsgId")
            appendLine("conversationMessageSendLastMessageType=$messageSendLastMessageType")
            appendLine("conversationMessageSendLastContent=$messageSendLastContent")
            appendLine("conversationMessageSendLastReplyToTargetEntryType=$messageSendLastReplyToTargetEntryType")
            appendLine("conversationMessageSendLastReplyToTargetId=$messageSendLastReplyToTargetId")
            appendLine("conversationMessageSendLastReplyToSubTargetId=$messageSendLastReplyToSubTargetId")
            appendLine("conversationMessageSendLastReplyToPreviewText=$messageSendLastReplyToPreviewText")
            appendLine("conversationMessageSendLastParseError=$messageSendLastParseError")
            appendLine("conversationShareFixtureMode=$shareFixtureMode")
            appendLine("conversationShareFixtureDelayMillis=$shareFixtureDelayMillis")
            appendLine("conversationShareRequestCount=$shareRequestCount")
            appendLine("conversationShareLastTargetEntryType=$shareLastTargetEntryType")
            appendLine("conversationShareLastContentEntryType=$shareLastContentEntryType")
            appendLine("conversationShareLastEntryCount=$shareLastEntryCount")
            appendLine("conversationShareLastNotePresent=$shareLastNotePresent")
            appendLine("conversationShareLastNoteLength=$shareLastNoteLength")
            // The embedded line breaks make this one appendLine produce three report lines.
            appendLine(
                "im3DiscoverRecommendFixture=$im3DiscoverRecommendFixture\n" +
                    "im3DiscoverRecommendFailure=$im3DiscoverRecommendFailure\n" +
                    "im3DiscoverRecommendReasonIdleDelayMs=none"
            )
            // A single string with embedded breaks writes every auto-connect line in one call. The
            // controller values come from controllerSummary and the accept values from the fixture
            // preferences.
            appendLine(
                "autoConnectSseFixture=$autoConnectSseFixture\n" +
                    "autoConnectSseHoldOpen=$autoConnectSseHoldOpen\n" +
                    "autoConnectSseFailure=$autoConnectSseFailure\n" +
                    "autoConnectStopFailure=$autoConnectStopFailure\n" +
                    "autoConnectSseEventCount=${controllerSummary.eventCount}\n" +
                    "autoConnectControllerRunId=${controllerSummary.runId ?: "none"}\n" +
                    "autoConnectControllerActive=${controllerSummary.isActive}\n" +
                    "autoConnectControllerPendingStepCount=${controllerSummary.pendingStepCount}\n" +
                    "autoConnectControllerIgnoredDuplicateEventCount=${controllerSummary.ignoredDuplicateEventCount}\n" +
                    "autoConnectControllerIgnoredStaleRunEventCount=${controllerSummary.ignoredStaleRunEventCount}\n" +
                    "autoConnectControllerSkippedUnsupportedStepCount=${controllerSummary.skippedUnsupportedStepCount}\n" +
                    "autoConnectControllerErrorCode=${controllerSummary.errorCode ?: "none"}\n" +
                    "autoConnectAcceptCount=$autoConnectAcceptCount\n" +
                    "autoConnectAcceptLastRunId=$autoConnectAcceptLastRunId\n" +
                    "autoConnectAcceptLastTerminalKind=$autoConnectAcceptLastTerminalKind\n" +
                    "autoConnectAcceptLastDraft=$autoConnectAcceptLastDraft"
            )
            // Each helper text gets its own trailing line break. Any internal line structure comes
            // from the helper itself.
            appendLine(taraNetFixtureLog)
            appendLine(momentFeedFixtureLog)
            appendLine("momentMentionDraftFixture=$momentMentionDraftFixtureLog")
            appendLine(interactionDetailFixtureLog)
            appendLine(userMomentsFixtureLog)
            appendLine(conversationNoticeObserved)
            appendLine(systemNoticeObserved)
            appendLine(localDataHygieneObserved)
            appendLine(guestSkillDescriptionFixtureObserved)
            appendLine(inviteCodeVerifyFixtureObserved)
            appendLine(behaviorReportFixtureObserved)
            appendLine(statisticReportFixtureObserved)
            // Each badge line prints true or false depending on whether that scene is in the
            // active set.
            appendLine("taraNetTabBadgeMomentFeed=${taraNetActiveBadgeScenes.contains(TaraNetTabBadgeScene.MOMENT_FEED)}")
            appendLine("taraNetTabBadgeDemandFeed=${taraNetActiveBadgeScenes.contains(TaraNetTabBadgeScene.DEMAND_FEED)}")
            // The profile probe closes the report and gets no trailing line break.
            append(profileProbeText)
        }
        // A single assignment replaces whatever the previous emission wrote, so the view always
        // shows the report for the latest snapshot only.
        view.text = logText
    }
}

/** The preferences file that AutoConnectFixtureStore keeps its fixture state in. */
private fun AutoConnectFixtureStore.getInstance(context: Context): SharedPreferences =
    context.applicationContext.getSharedPreferences("ai_test_auto_connect_fixtures", Context.MODE_PRIVATE)

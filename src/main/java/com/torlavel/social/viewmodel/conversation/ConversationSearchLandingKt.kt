/*
 * Works out where a conversation view lands and which messages it shows. A local history window
 * becomes a display window. That window picks the landing message, the anchor id for each request
 * lane and the messages that stay visible. Jobs are keyed by lane in one map, so all of them can
 * be cancelled together.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationHistoryLocalWindow
import com.torlavel.social.model.conversation.ConversationMessage
import kotlinx.coroutines.Job

internal const val SEARCH_LANDING_MESSAGE_PAGE_LIMIT = 50

internal const val SEARCH_LANDING_LOCAL_DIRECTION_MESSAGE_COUNT = 20

internal fun cancelAllJobs(jobs: MutableMap<SearchLandingRequestLane, Job>) {
    // Takes a copy before clearing, because values is a live view and would be empty once the map
    // is cleared. The map is already empty while each job is cancelled.
    val activeJobs = jobs.values.toList()
    jobs.clear()
    activeJobs.forEach { job ->
        job.cancel()
    }
}

// Without a window, lands on the lowest sequenced message; otherwise prefers the window's lower bound,
// then falls back to the lowest sequenced message that belongs to the window.
internal fun findLandingMessage(
    displayedMessages: List<ConversationMessage>,
    displayWindow: CurrentDisplayWindow?
): ConversationMessage? =
    when (displayWindow) {
        // Messages without a seq are skipped, and if none has one the result is null. For example,
        // seqs 7, null, 3 land on the message with seq 3.
        null -> displayedMessages.filter { message -> message.seq != null }.minByOrNull { message -> requireNotNull(message.seq) }
        else -> {
            val currentLowerInclusiveSeq = displayWindow.lowerInclusiveSeq
            // When orderedMessageIds is empty this is null, so the first search accepts any
            // message at the lower seq. Otherwise the id narrows the choice among messages that
            // share that seq.
            val landingMessageId = displayWindow.orderedMessageIds.firstOrNull()
            displayedMessages.firstOrNull { message ->
                message.seq == currentLowerInclusiveSeq &&
                    (landingMessageId == null || message.msgId == landingMessageId)
            } ?: displayedMessages.firstOrNull { message ->
                message.seq == currentLowerInclusiveSeq
            } ?: run {
                // Finds the lowest-seq message whose id is in the window. Returns null if no such
                // message is displayed.
                val orderedMessageIds = displayWindow.orderedMessageIds.toHashSet()
                displayedMessages
                    .filter { message -> message.seq != null && message.msgId in orderedMessageIds }
                    .minByOrNull { message -> requireNotNull(message.seq) }
            }
        }
    }

/**
 * The when has no else branch, so each new lane must get its own case here. Latest has no anchor
 * message.
 */
internal fun CurrentDisplayWindow.targetMessageIdFor(lane: SearchLandingRequestLane): String? = when (lane) {
    SearchLandingRequestLane.TargetOlder -> orderedMessageIds.firstOrNull()
    SearchLandingRequestLane.TargetNewer -> orderedMessageIds.lastOrNull()
    SearchLandingRequestLane.Latest -> null
}

/**
 * Copies each field by name, with no change in value.
 */
internal fun ConversationHistoryLocalWindow.toCurrentDisplayWindow(): CurrentDisplayWindow =
    CurrentDisplayWindow(
        sessionId = sessionId,
        lowerInclusiveSeq = lowerInclusiveSeq,
        upperInclusiveSeq = upperInclusiveSeq,
        targetMessageId = targetMessageId,
        targetSeq = targetSeq,
        orderedMessageIds = orderedMessageIds,
        reachesHistoryStart = reachesHistoryStart,
    )

// Hides sequenced, non-failed messages outside the window unless they are explicitly allowed
// or (optionally) arrived in realtime beyond the window's upper bound.
internal fun filterVisibleMessages(
    messages: List<ConversationMessage>,
    displayWindow: CurrentDisplayWindow?,
    additionalVisibleMessageIds: Set<String> = emptySet(),
    hideUnconfirmedRealtime: Boolean = false,
): List<ConversationMessage> =
    if (displayWindow == null) {
        // Without a window, every message stays, including ones that have no seq.
        messages
    } else {
        // Starts from the window's ids plus any extra ids the caller allows.
        val visibleMessageIds = displayWindow.orderedMessageIds.toHashSet().apply {
            addAll(additionalVisibleMessageIds)
        }
        messages.filter { message ->
            val sequence = message.seq
            // Only counts when the flag is set and the message has a seq above the window's upper
            // bound, for example seq 12 against an upper bound of 10.
            val realtimeAcknowledgedBeyondCurrentTail =
                hideUnconfirmedRealtime &&
                    message.hasRealtimeDeliveryEvidence &&
                    sequence != null &&
                    sequence > displayWindow.upperInclusiveSeq
            // Drops a message only when all four hold. For example, with window ids {a, b} and
            // upper bound 10, message c at seq 12 with status 0 and realtime evidence is kept when
            // the flag is true and hidden when it is false.
            !(
                message.seq != null &&
                    message.status.value >= 0 &&
                    message.msgId !in visibleMessageIds &&
                    !realtimeAcknowledgedBeyondCurrentTail
            )
        }
    }

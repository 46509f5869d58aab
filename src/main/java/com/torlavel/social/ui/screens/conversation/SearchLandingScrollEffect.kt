/*
 * Positions the conversation list on a search target. The target's index in the timeline is
 * awaited through snapshot state. The list is reset to the start when the target lies before the
 * first visible item, scrolled to the target's index and nudged by a non-positive pixel delta. The
 * resulting layout is then classified as aligned, clamped or missed. The outcome is reported
 * through acknowledge or fail callbacks carrying the command's token and id.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.torlavel.social.viewmodel.conversation.ConversationItem
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState
import com.torlavel.social.viewmodel.conversation.SearchLandingPositionResult
import com.torlavel.social.viewmodel.conversation.SearchLandingScrollCommand
import com.torlavel.social.viewmodel.conversation.logSearchLanding
import com.torlavel.social.viewmodel.conversation.shortId
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

/**
 * Lands the message list on the message targeted by the latest search scroll command,
 * aligning it against the top inset. The correcting scroll only ever moves toward the
 * desired offset (negative deltas), never past it.
 */
internal class SearchLandingScrollEffect(
    private val messages: List<ConversationMessageUiState>,
    private val latestSearchTargetScrollCommand: State<SearchLandingScrollCommand?>,
    private val latestTimelineItems: State<List<ConversationItem>>,
    private val latestMessageKeys: State<HashSet<String>>,
    private val listState: LazyListState,
    private val searchLandingTopInsetPx: Int,
    private val latestShowTaraNetExecuting: State<Boolean>,
    private val onSearchTargetScrollAcknowledged: (Long, Long, SearchLandingPositionResult) -> Unit,
    private val onSearchTargetScrollFailed: (Long, Long) -> Unit
) {
    /**
     * Reads the current command once and returns without any callback when it is null. Otherwise
     * it passes executeSearchLandingScroll three lambdas: the alignment attempt, an
     * acknowledgement that forwards the attempt's result, and a failure report. All three are
     * bound to this command's token and commandId.
     */
    suspend fun run() {
        val command = latestSearchTargetScrollCommand.value ?: return
        logSearchLanding(
            3,
            "message_list",
            "command received token=${command.token} command=${command.commandId} " +
                "purpose=${command.purpose} key=${command.messageKey.shortId()} " +
                "messageCount=${messages.size} timelineCount=${latestTimelineItems.value.size} " +
                "targetPresent=${latestMessageKeys.value.contains(command.messageKey)}"
        )
        executeSearchLandingScroll(
            { alignTargetOnce(command) },
            { result -> onSearchTargetScrollAcknowledged(command.token, command.commandId, result) },
            { onSearchTargetScrollFailed(command.token, command.commandId) }
        )
    }

    private suspend fun alignTargetOnce(
        command: SearchLandingScrollCommand
    ): SearchLandingPositionResult? {
        // Suspends until the timeline contains the target, so every later step works on an index
        // that existed at least once.
        val targetIndex = awaitTimelineTargetIndex(command)
        logSearchLanding(
            3,
            "message_list",
            "align start token=${command.token} command=${command.commandId} " +
                "index=$targetIndex totalItems=${listState.layoutInfo.totalItemsCount}"
        )
        val firstVisibleIndex = listState.layoutInfo.visibleItemsInfo.minOfOrNull { it.index }
        // A null first visible index, meaning nothing is laid out, skips the reset. The same
        // happens when the target is at or after the first visible item.
        if (firstVisibleIndex != null && targetIndex < firstVisibleIndex) {
            logSearchLanding(
                3,
                "message_list",
                "align resetToLatest token=${command.token} command=${command.commandId} " +
                    "targetIndex=$targetIndex firstVisible=${listState.firstVisibleItemIndex}"
            )
            listState.requestScrollToItem(index = 0, scrollOffset = 0)
            // Waits until the list reports index 0, so the following scroll starts from a settled
            // position.
            snapshotFlow { listState.firstVisibleItemIndex }
                .first { it == 0 }
        }
        // The timeline may have changed while waiting, so the index is looked up again. If that
        // lookup now yields -1, the earlier index is kept.
        val finalTargetIndex = timelineTargetIndex(command).takeIf { it >= 0 } ?: targetIndex
        logSearchLanding(
            3,
            "message_list",
            "align position token=${command.token} command=${command.commandId} " +
                "targetIndex=$finalTargetIndex"
        )
        listState.scrollToItem(index = finalTargetIndex, scrollOffset = 0)
        // After scrolling, the index is checked once more. A vanished target ends the attempt with
        // null, and a shifted one gets a second scroll.
        val positionedTargetIndex = timelineTargetIndex(command)
        if (positionedTargetIndex < 0) {
            logSearchLanding(
                3,
                "message_list",
                "align miss stage=afterPosition token=${command.token} " +
                    "command=${command.commandId} reason=targetIndexUnavailable"
            )
            return null
        }
        if (positionedTargetIndex != finalTargetIndex) {
            logSearchLanding(
                3,
                "message_list",
                "align position refreshed token=${command.token} " +
                    "command=${command.commandId} oldIndex=$finalTargetIndex " +
                    "newIndex=$positionedTargetIndex"
            )
            listState.scrollToItem(index = positionedTargetIndex, scrollOffset = 0)
        }
        // The target must be among the laid-out items to measure it; if it is not, the attempt
        // returns null.
        val laidOutTarget = listState.layoutInfo.visibleItemsInfo.firstOrNull {
            it.key == command.messageKey
        } ?: run {
            logSearchLanding(
                3,
                "message_list",
                "align miss stage=afterPosition token=${command.token} " +
                    "command=${command.commandId} visibleCount=${listState.layoutInfo.visibleItemsInfo.size}"
            )
            return null
        }
        // Example: with viewportEndOffset 2000, item size 300 and inset 100, the desired offset is
        // 1600.
        val desiredOffset = listState.layoutInfo.viewportEndOffset -
            laidOutTarget.size -
            searchLandingTopInsetPx
        // Clamped to at most 0, so an offset of 1200 gives -400 and a scroll is made. An offset of
        // 1800 gives min(200, 0) = 0, and no scroll is made.
        val maxPermittedScroll = minOf(laidOutTarget.offset - desiredOffset, 0)
        val scrolledInPixels = if (maxPermittedScroll < 0) {
            listState.scrollBy(maxPermittedScroll.toFloat())
        } else {
            0f
        }
        val monotonicDelta = maxPermittedScroll.toFloat()
        // True only when more than 2 px was requested and the consumed amount differs from it by
        // more than 2 px. Like targetOffsetAligned, it only feeds the log.
        val scrollUnderConsumed = kotlin.math.abs(monotonicDelta) > 2f &&
            kotlin.math.abs(scrolledInPixels - monotonicDelta) > 2f
        // The scroll can move the target out of the laid-out items, so it is looked up again and
        // measured anew.
        val afterDragTarget = listState.layoutInfo.visibleItemsInfo.firstOrNull {
            it.key == command.messageKey
        } ?: run {
            logSearchLanding(
                3,
                "message_list",
                "align miss stage=afterMonotonicScroll token=${command.token} " +
                    "command=${command.commandId} visibleCount=${listState.layoutInfo.visibleItemsInfo.size}"
            )
            return null
        }
        val desiredStartOffset = listState.layoutInfo.viewportEndOffset -
            afterDragTarget.size -
            searchLandingTopInsetPx
        val targetOffsetAligned = kotlin.math.abs(afterDragTarget.offset - desiredStartOffset) <= 2
        // Among visible items whose keys are known message keys, this picks the key with the
        // largest offset.
        val visualFirstKey = listState.layoutInfo.visibleItemsInfo
            .mapNotNull { item ->
                item.key
                    .takeIf { key -> key in latestMessageKeys.value }
                    ?.let { key -> key to item.offset }
            }
            .maxByOrNull { (_, offset) -> offset }
            ?.first
        // Aligned only when the target is that largest-offset message and sits at or past the
        // desired offset.
        val visualStartAligned = visualFirstKey == command.messageKey &&
            afterDragTarget.offset - desiredStartOffset >= 0

        val targetFullyVisible = afterDragTarget.offset >=
            listState.layoutInfo.viewportStartOffset &&
            afterDragTarget.offset + afterDragTarget.size <=
            listState.layoutInfo.viewportEndOffset
        // Covers a target that cannot reach the desired offset because the list cannot scroll
        // backward. The target is fully visible but not the largest-offset message, and it sits
        // below the desired offset.
        val naturalBoundaryReached = targetFullyVisible &&
            visualFirstKey != command.messageKey &&
            !listState.canScrollBackward &&
            afterDragTarget.offset - desiredStartOffset < 0

        logSearchLanding(
            3,
            "message_list",
            "align result token=${command.token} command=${command.commandId} " +
                "targetOffset=${afterDragTarget.offset} desiredOffset=$desiredStartOffset " +
                "requestedDelta=$monotonicDelta consumedDelta=$scrolledInPixels " +
                "offsetAligned=$targetOffsetAligned " +
                "visualStartAligned=$visualStartAligned " +
                "targetFullyVisible=$targetFullyVisible " +
                "naturalBoundaryReached=$naturalBoundaryReached " +
                "scrollUnderConsumed=$scrollUnderConsumed " +
                "visualFirst=${visualFirstKey?.toString().shortId()}"
        )
        // AppliedTop takes precedence over Clamped; any other layout returns null.
        return when {
            visualStartAligned -> SearchLandingPositionResult.AppliedTop
            targetFullyVisible && naturalBoundaryReached -> SearchLandingPositionResult.Clamped
            else -> null
        }
    }

    private suspend fun awaitTimelineTargetIndex(
        command: SearchLandingScrollCommand
    ): Int {
        // The flow emits (index, item count) pairs and drops repeats. A change in list size with
        // the index still -1 produces a new log line.
        val (targetIndex, _) = snapshotFlow {
            val items = latestTimelineItems.value
            timelineTargetIndex(command) to items.size
        }.distinctUntilChanged().first { (index, itemCount) ->
            logSearchLanding(
                3,
                "message_list",
                "target lookup token=${command.token} command=${command.commandId} " +
                    "key=${command.messageKey.shortId()} index=$index timelineCount=$itemCount"
            )
            // The first emission with a non-negative index completes the wait; until then the call
            // stays suspended.
            index >= 0
        }
        return targetIndex
    }

    // List position of the target message, shifted by one when the TaraNet executing row leads the list.
    private fun timelineTargetIndex(
        command: SearchLandingScrollCommand
    ): Int {
        // Non-message rows map to null, so they keep their positions and count toward the index.
        val timelineMessageKeys = latestTimelineItems.value.map { item ->
            (item as? ConversationItem.Message)?.message?.id
        }
        val instantWarmPrefix = if (latestShowTaraNetExecuting.value) 1 else 0
        val index = timelineMessageKeys.indexOf(command.messageKey)
        // Example: the target at position 4 with the executing row shown returns 5; a missing
        // target returns -1 whether or not the row is shown.
        return if (index < 0) -1 else index + instantWarmPrefix
    }
}

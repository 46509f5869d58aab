package com.torlavel.social.ui.screens

import com.torlavel.social.debug.AiTestTimelineRecorder

/**
 * Holds row observation state. The map keeps entries in insertion order, and activeObservation is
 * stored separately from it.
 */
class RowObservationTracker {
    /**
     * Records a successor row's starting and latest top offset in pixels, along with removal,
     * upward-frame and reported flags.
     */
    data class ActiveObservation(
        val targetRowId: String,
        val successorRowId: String,
        val initialSuccessorTopPx: Int,
        var lastSuccessorTopPx: Int,
        var targetRemoved: Boolean = false,
        var upwardFrameCount: Int = 0,
        var animationReported: Boolean = false
    )

    var activeObservation: ActiveObservation? = null
    val observations = LinkedHashMap<String, ActiveObservation>()

    // The latest top offset reported for each row id.
    private val lastTopPx = HashMap<String, Int>()

    /**
     * Starts watching a hide of [targetRowId]: the row below it in [orderedRowIds] (the order from
     * before the hide) should slide up into its place. Without a laid-out successor there is
     * nothing to watch.
     */
    fun arm(targetRowId: String, orderedRowIds: List<String>) {
        if (targetRowId in lastTopPx) record(ConversationHideReflowEvent.TargetVisible)
        record(ConversationHideReflowEvent.ConfirmationAccepted)
        val targetIndex = orderedRowIds.indexOf(targetRowId)
        val successorRowId = if (targetIndex >= 0) orderedRowIds.getOrNull(targetIndex + 1) else null
        val successorTopPx = successorRowId?.let { lastTopPx[it] }
        if (successorRowId == null || successorTopPx == null) {
            activeObservation = null
            return
        }
        val observation = ActiveObservation(
            targetRowId = targetRowId,
            successorRowId = successorRowId,
            initialSuccessorTopPx = successorTopPx,
            lastSuccessorTopPx = successorTopPx,
        )
        observations[targetRowId] = observation
        activeObservation = observation
    }

    /**
     * Takes a row's top offset from a layout pass. Once the successor moves above where it stood,
     * the target counts as removed; a move spread over two or more upward frames is reported as an
     * animation, a single jump is not.
     */
    fun observe(rowId: String, topPx: Int) {
        lastTopPx[rowId] = topPx
        val observation = activeObservation ?: return
        if (rowId != observation.successorRowId || observation.animationReported) return
        if (topPx < observation.lastSuccessorTopPx) {
            observation.upwardFrameCount++
        }
        observation.lastSuccessorTopPx = topPx
        if (!observation.targetRemoved && topPx < observation.initialSuccessorTopPx) {
            observation.targetRemoved = true
            record(ConversationHideReflowEvent.TargetRemoved)
        }
        if (observation.targetRemoved && observation.upwardFrameCount >= 2) {
            observation.animationReported = true
            record(ConversationHideReflowEvent.SuccessorAnimatedUpward)
            activeObservation = null
        }
    }

    private fun record(event: ConversationHideReflowEvent) {
        AiTestTimelineRecorder.recordEvent(event.topic, event.key, event.value)
    }
}

package com.torlavel.social.autoconnect

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Summary is the last six characters of the target user id and the run id, plus the step seq, e.g.
 * "abc123/run789#4"; null ids become empty.
 */
fun closeEventSummary(event: AutoConnectImageCloseEvent): String =
    "${AutoConnectLogger.lastSixChars(event.targetUserId)}/${AutoConnectLogger.lastSixChars(event.runId)}#${event.stepSeq}"

/**
 * Returns "empty" for an empty list so the log never shows a blank field.
 */
fun closeQueueSummary(list: List<*>): String =
    if (list.isEmpty()) "empty" else list.joinToString(separator = ",") { CloseQueueItemSummary(it) }

fun pendingActiveCloseSummary(list: List<*>): String =
    if (list.isEmpty()) "empty" else list.joinToString(separator = ",") { PendingActiveCloseItemSummary(it) }

fun previewSessionSummary(session: AutoConnectImagePreviewSession): String =
    "${AutoConnectLogger.lastSixChars(session.targetUserId)}/${AutoConnectLogger.lastSixChars(session.runId)}#${session.openStepSeq}"

/**
 * Shared in-process state for image preview close and stop signals, exposed read-only as state
 * flows.
 */
internal object AutoConnectImagePreviewEvents {
    /**
     * Upper bound on queued close events; older entries are dropped first once it is exceeded.
     */
    private const val MAX_PENDING = 16

    private val closeEventsState =
        MutableStateFlow<List<AutoConnectImageCloseEvent>>(emptyList())
    val closeImageEvents = closeEventsState.asStateFlow()

    private val stopRequestsState =
        MutableStateFlow<List<AutoConnectImageStopRequest>>(emptyList())
    val stopImageRequests = stopRequestsState.asStateFlow()

    private val activeImagePreviewState =
        MutableStateFlow<AutoConnectImagePreviewSession?>(null)
    val activeImagePreview = activeImagePreviewState.asStateFlow()

    /**
     * A null openStepSeq skips the step check, so only target and run must match.
     */
    fun matchesActiveImagePreview(
        targetUserId: String?,
        runId: String?,
        openStepSeq: Int? = null,
    ): Boolean {
        val preview = activeImagePreviewState.value ?: return false
        if (!preview.matches(targetUserId, runId)) return false
        return openStepSeq == null || preview.openStepSeq == openStepSeq
    }

    fun clearActiveImagePreview(targetUserId: String?, runId: String?, reason: String) {
        val preview = activeImagePreviewState.value
        if (preview == null) {
            AutoConnectLogger.logDebug(
                "imagePreview clear active skipped reason=noActive " +
                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(runId)} reason=$reason"
            )
            return
        }
        if (!preview.matches(targetUserId, runId)) {
            AutoConnectLogger.logDebug(
                "imagePreview clear active skipped reason=mismatch " +
                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(runId)} " +
                    "active=${imagePreviewOpenStepKey(preview)} reason=$reason"
            )
            return
        }
        // Only the preview matching this target and run is cleared, so a stale caller cannot close
        // a newer preview.
        activeImagePreviewState.value = null
        AutoConnectLogger.logDebug(
            "imagePreview cleared active target=${AutoConnectLogger.lastSixChars(preview.targetUserId)} " +
                "run=${AutoConnectLogger.lastSixChars(preview.runId)} reason=$reason"
        )
    }

    fun findCloseImageEvent(
        targetUserId: String?,
        runId: String?,
        openStepSeq: Int?,
    ): AutoConnectImageCloseEvent? {
        val preview = activeImagePreviewState.value
        if (preview == null) {
            AutoConnectLogger.logDebug(
                "imagePreview close find miss reason=noActive " +
                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(runId)} openStep=$openStepSeq " +
                    "queue=${closeQueueSummary(closeEventsState.value)}"
            )
            return null
        }
        // Unlike matchesActiveImagePreview, a null openStepSeq here never matches, so callers must
        // name the step.
        if (openStepSeq == null || preview.openStepSeq != openStepSeq) {
            AutoConnectLogger.logDebug(
                "imagePreview close find miss reason=openStepMismatch " +
                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(runId)} openStep=$openStepSeq " +
                    "active=${imagePreviewOpenStepKey(preview)} " +
                    "queue=${closeQueueSummary(closeEventsState.value)}"
            )
            return null
        }
        if (!preview.matches(targetUserId, runId)) {
            AutoConnectLogger.logDebug(
                "imagePreview close find miss reason=activeMismatch " +
                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(runId)} openStep=$openStepSeq " +
                    "active=${imagePreviewOpenStepKey(preview)} " +
                    "queue=${closeQueueSummary(closeEventsState.value)}"
            )
            return null
        }
        // Earliest queued close event for this preview wins.
        val result = closeEventsState.value.asSequence()
            .filter { it.matches(targetUserId, runId) }
            .filter { it.openStepSeq == openStepSeq }
            .minByOrNull { it.stepSeq }
        AutoConnectLogger.logDebug(
            "imagePreview close find result=${result?.let(::imagePreviewCloseStepKey).orEmpty()} " +
                "active=${imagePreviewOpenStepKey(preview)} " +
                "queue=${closeQueueSummary(closeEventsState.value)}"
        )
        return result
    }

    /**
     * Requesting the same event twice moves it to the end instead of duplicating it; with 16
     * queued, adding a 17th drops the oldest.
     */
    fun requestClose(event: AutoConnectImageCloseEvent, reason: String? = null) {
        // Re-queue the event at the end, keeping only the most recent entries.
        closeEventsState.update { events ->
            (events.filterNot { it == event } + event).takeLast(MAX_PENDING)
        }
        // Yields an empty suffix when no reason is given, so the log line carries no "reason="
        // field.
        val reasonSuffix = "".let { if (reason != null) " reason=$reason" else it }
        AutoConnectLogger.logDebug(
            "imagePreview close requested target=${AutoConnectLogger.lastSixChars(event.targetUserId)} " +
                "run=${AutoConnectLogger.lastSixChars(event.runId)} stepSeq=${event.stepSeq}" +
                "$reasonSuffix queue=${closeQueueSummary(closeEventsState.value)}"
        )
    }

}

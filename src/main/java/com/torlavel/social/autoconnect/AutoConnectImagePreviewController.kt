package com.torlavel.social.autoconnect

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Summary is the last six characters of the target user id and the run id, plus the step seq, e.g.
 * "abc123/run789#4"; null ids become empty.
 */
fun AutoConnectImageCloseEvent.stepKey(): String =
    "${AutoConnectLogger.lastSixChars(targetUserId)}/${AutoConnectLogger.lastSixChars(runId)}#${stepSeq}"

/**
 * Returns "empty" for an empty list so the log never shows a blank field.
 */
fun List<AutoConnectImageCloseEvent>.closeQueueSummary(): String =
    if (isEmpty()) "empty" else map(CloseQueueStepKeyMapper).joinToString(separator = ",")

fun List<AutoConnectPendingActivePreviewClose>.pendingActiveCloseSummary(): String =
    if (isEmpty()) "empty" else joinToString(separator = ",", transform = PendingActiveCloseLabelMapper)

fun AutoConnectImagePreviewSession.openStepKey(): String =
    "${AutoConnectLogger.lastSixChars(targetUserId)}/${AutoConnectLogger.lastSixChars(runId)}#${openStepSeq}"

/**
 * Shared in-process state for image preview close and stop signals, exposed read-only as state
 * flows.
 */
object AutoConnectImagePreviewController {
    /**
     * Upper bound on queued close events; older entries are dropped first once it is exceeded.
     */
    private const val MAX_PENDING = 16

    val closeEventsState =
        MutableStateFlow<List<AutoConnectImageCloseEvent>>(emptyList())
    val closeImageEvents = closeEventsState.asStateFlow()

    val stopRequestsState =
        MutableStateFlow<List<AutoConnectImageStopRequest>>(emptyList())
    val stopImageRequests = stopRequestsState.asStateFlow()

    /**
     * Close events whose image detail route is being popped by a step; its dispose consumes them.
     */
    val pendingRequestsState =
        MutableStateFlow<List<AutoConnectImageCloseEvent>>(emptyList())

    /**
     * Closes asked for before their preview session was recorded; the next opened preview of the
     * same target and run takes them.
     */
    val pendingEventsState =
        MutableStateFlow<List<AutoConnectPendingActivePreviewClose>>(emptyList())

    private val activeImagePreviewState =
        MutableStateFlow<AutoConnectImagePreviewSession?>(null)
    val activeImagePreview: MutableStateFlow<AutoConnectImagePreviewSession?> = activeImagePreviewState
    val activeSessionState: MutableStateFlow<AutoConnectImagePreviewSession?> = activeImagePreviewState

    private val imagePreviewResumedEvents = MutableSharedFlow<Pair<String, String?>>(extraBufferCapacity = MAX_PENDING)

    /** (target user, run) of each preview cleared, so a waiting step knows the page is back. */
    val imagePreviewResumed: SharedFlow<Pair<String, String?>> = imagePreviewResumedEvents.asSharedFlow()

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

    fun isPreviewActive(targetUserId: String?, runId: String?, openStepSeq: Int?): Boolean =
        matchesActiveImagePreview(targetUserId, runId, openStepSeq)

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
                    "active=${preview.openStepKey()} reason=$reason"
            )
            return
        }
        // Only the preview matching this target and run is cleared, so a stale caller cannot close
        // a newer preview.
        activeImagePreviewState.value = null
        imagePreviewResumedEvents.tryEmit(preview.targetUserId to preview.runId)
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
                    "queue=${closeEventsState.value.closeQueueSummary()}"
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
                    "active=${preview.openStepKey()} " +
                    "queue=${closeEventsState.value.closeQueueSummary()}"
            )
            return null
        }
        if (!preview.matches(targetUserId, runId)) {
            AutoConnectLogger.logDebug(
                "imagePreview close find miss reason=activeMismatch " +
                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(runId)} openStep=$openStepSeq " +
                    "active=${preview.openStepKey()} " +
                    "queue=${closeEventsState.value.closeQueueSummary()}"
            )
            return null
        }
        // Earliest queued close event for this preview wins.
        val result = closeEventsState.value.asSequence()
            .filter { it.matches(targetUserId, runId) }
            .filter(StepAfterFilter(openStepSeq))
            .minByOrNull { it.stepSeq }
        AutoConnectLogger.logDebug(
            "imagePreview close find result=${result?.stepKey().orEmpty()} " +
                "active=${preview.openStepKey()} " +
                "queue=${closeEventsState.value.closeQueueSummary()}"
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
                "$reasonSuffix queue=${closeEventsState.value.closeQueueSummary()}"
        )
    }

}

package com.torlavel.social.autoconnect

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

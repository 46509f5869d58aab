/*
 * Decides, when an auto-connect image detail screen leaves composition, whether it was closed by a
 * step or left some other way. A pending-request entry queued by ImageDetailCloseEventCollector
 * before its pop marks a step close, which only clears the active preview. Otherwise, if the route
 * still matches the active preview, auto-connect is stopped through the view model or by queueing
 * a stop request. A close is then requested or left pending, and the preview is cleared. Entries
 * appended here are capped at each queue's newest 8.
 */
package com.torlavel.social.ui

import com.torlavel.social.autoconnect.AutoConnectImageCloseEvent
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectImageStopRequest
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectPendingActivePreviewClose
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.autoconnect.openStepKey
import com.torlavel.social.autoconnect.pendingActiveCloseSummary
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

import kotlinx.coroutines.flow.update

class ImageDetailDisposeResult(
    private val route: ImageDetailRoute,
    private val discoverViewModel: DiscoverViewModel?
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        // Routes without an auto-connect target do nothing on dispose.
        val autoConnectTargetUserId = route.autoConnectTargetUserId ?: return
        AutoConnectLogger.logDebug(
            "imageDetail dispose target=${AutoConnectLogger.lastSixChars(autoConnectTargetUserId)} " +
                "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)} openStep=${route.autoConnectOpenStepSeq} " +
                "hasDiscoverVm=${discoverViewModel != null}"
        )
        var consumedRouteClosing = false
        // Looks for the first entry for this target and run whose step comes after the route's
        // open step: with open step 3, an entry at step 4 matches and one at step 3 does not. A
        // null open step makes the let yield null, so nothing matches.
        AutoConnectImagePreviewController.pendingRequestsState.update { queue ->
            val index = queue.indexOfFirst { event ->
                event.matches(autoConnectTargetUserId, route.autoConnectRunId) &&
                    route.autoConnectOpenStepSeq?.let { openStepSeq ->
                        event.stepSeq > openStepSeq
                    } == true
            }
            if (index >= 0) {
                consumedRouteClosing = true
                queue.toMutableList().apply { removeAt(index) }
            } else {
                queue
            }
        }
        // A matched entry means the close-step collector popped this screen, so only the preview
        // is cleared and no stop is sent.
        if (consumedRouteClosing) {
            AutoConnectLogger.logDebug(
                "imageDetail dispose consumed routeClosing " +
                    "target=${AutoConnectLogger.lastSixChars(autoConnectTargetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)} openStep=${route.autoConnectOpenStepSeq}"
            )
            AutoConnectImagePreviewController.clearActiveImagePreview(
                autoConnectTargetUserId,
                route.autoConnectRunId,
                "imageDetailClosedByStep"
            )
            return
        }

        if (
            AutoConnectImagePreviewController.matchesActiveImagePreview(
                autoConnectTargetUserId,
                route.autoConnectRunId,
                route.autoConnectOpenStepSeq
            )
        ) {
            AutoConnectLogger.logDebug(
                "imageDetail dispose activePreview routeLeft " +
                    "target=${AutoConnectLogger.lastSixChars(autoConnectTargetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)} openStep=${route.autoConnectOpenStepSeq}"
            )
            // Without a view model the stop is only queued in stopRequestsState; an equal request
            // moves to the end and the newest 8 are kept.
            if (discoverViewModel != null) {
                discoverViewModel.stopActiveAutoConnect(DiscoverAutoConnectStopReason.RouteLeft)
            } else {
                val request = AutoConnectImageStopRequest(
                    targetUserId = autoConnectTargetUserId,
                    runId = route.autoConnectRunId
                )
                AutoConnectImagePreviewController.stopRequestsState.update { queue ->
                    (queue.filter { it != request } + request).takeLast(8)
                }
                AutoConnectLogger.logDebug(
                    "imagePreview stop requested " +
                        "target=${AutoConnectLogger.lastSixChars(autoConnectTargetUserId)} " +
                        "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)}"
                )
            }
            // The close is placed one step after the route's open step, with a missing open step
            // counted as 0: open step 3 gives 4, and null gives 1.
            val closeStepSeq = (route.autoConnectOpenStepSeq ?: 0) + 1
            val activeSession = AutoConnectImagePreviewController.activeSessionState.value
            // With no active session the close is kept as a pending entry carrying the step as a
            // hint; it replaces any pending entry for the same target and run, and the queue keeps
            // its newest 8.
            if (activeSession == null) {
                AutoConnectLogger.logDebug(
                    "imagePreview close active noActive " +
                        "target=${AutoConnectLogger.lastSixChars(autoConnectTargetUserId)} " +
                        "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)} " +
                        "stepSeqHint=$closeStepSeq reason=imageDetailDisposed"
                )
                val pendingClose = AutoConnectPendingActivePreviewClose(
                    targetUserId = autoConnectTargetUserId,
                    runId = route.autoConnectRunId,
                    stepSeqHint = closeStepSeq,
                    reason = "imageDetailDisposed"
                )
                AutoConnectImagePreviewController.pendingEventsState.update { queue ->
                    (
                        queue.filterNot {
                            it.matches(pendingClose.targetUserId, pendingClose.runId)
                        } + pendingClose
                    ).takeLast(8)
                }
                AutoConnectLogger.logDebug(
                    "imagePreview close pending target=${AutoConnectLogger.lastSixChars(pendingClose.targetUserId)} " +
                        "run=${AutoConnectLogger.lastSixChars(pendingClose.runId)} stepSeqHint=${pendingClose.stepSeqHint} " +
                        "reason=${pendingClose.reason} " +
                        "queue=${AutoConnectImagePreviewController.pendingEventsState.value.pendingActiveCloseSummary()}"
                )
            } else if (!activeSession.matches(autoConnectTargetUserId, route.autoConnectRunId)) {
                // An active session for another target or run is left open; only the skip is
                // logged.
                AutoConnectLogger.logDebug(
                    "imagePreview close active skipped reason=mismatch " +
                        "target=${AutoConnectLogger.lastSixChars(autoConnectTargetUserId)} " +
                        "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)} " +
                        "active=${activeSession.openStepKey()} stepSeqHint=$closeStepSeq reason=imageDetailDisposed"
                )
            } else {
                // The step must also follow the active session's own open step: route open step 3
                // and session open step 5 give max(4, 6) = 6, so the close never precedes the
                // session it closes.
                val closeEvent = AutoConnectImageCloseEvent(
                    targetUserId = activeSession.targetUserId,
                    runId = activeSession.runId,
                    stepSeq = maxOf(closeStepSeq, activeSession.openStepSeq + 1)
                )
                AutoConnectLogger.logDebug(
                    "imagePreview close active matched active=${activeSession.openStepKey()} closeStep=${closeEvent.stepSeq} " +
                        "reason=imageDetailDisposed"
                )
                AutoConnectImagePreviewController.requestClose(closeEvent, reason = "imageDetailDisposed")
            }
            // Runs after whichever of the three session cases applied, so the active preview is
            // cleared even when the close was skipped or left pending.
            AutoConnectImagePreviewController.clearActiveImagePreview(
                autoConnectTargetUserId,
                route.autoConnectRunId,
                "imageDetailDisposed"
            )
            return
        }
        // Reached when no step close was queued and the route no longer matches the active
        // preview; only a log line is written.
        AutoConnectLogger.logDebug(
            "imageDetail dispose no active preview target=${AutoConnectLogger.lastSixChars(autoConnectTargetUserId)} " +
                "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)} openStep=${route.autoConnectOpenStepSeq}"
        )
    }
}

/*
 * Closes an auto-connect image detail screen when the preview controller signals a close step for
 * it. Each emission of the close-event list only triggers a lookup by the route's target, run and
 * open step. The matched event is taken off the shared close queue and recorded in the
 * pending-request queue, then the back stack is popped. After a successful pop the active session
 * may be cleared; after a failed pop the recorded entry is removed again.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController

import com.torlavel.social.autoconnect.AutoConnectImageCloseEvent
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.closeQueueSummary
import com.torlavel.social.autoconnect.openStepKey
import com.torlavel.social.autoconnect.stepKey
import com.torlavel.social.ui.navigation.ImageDetailRoute

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import logging.AppLogger

class ImageDetailCloseEventCollector(
    private val route: ImageDetailRoute,
    private val targetUserId: String,
    private val navController: NavHostController
) : FlowCollector<List<AutoConnectImageCloseEvent>> {
    override suspend fun emit(value: List<AutoConnectImageCloseEvent>) {
        // No event for this route means the emission is ignored; the constructor's targetUserId is
        // only used in log text.
        val event = AutoConnectImagePreviewController.findCloseImageEvent(
            targetUserId = route.autoConnectTargetUserId,
            runId = route.autoConnectRunId,
            openStepSeq = route.autoConnectOpenStepSeq
        ) ?: return
        var consumed = false
        // Removing the first equal entry inside update makes the event single-use: a later
        // emission that finds it already gone takes the miss path below and does not pop again.
        AutoConnectImagePreviewController.closeEventsState.update { queue ->
            val index = queue.indexOf(event)
            if (index >= 0) {
                consumed = true
                queue.toMutableList().apply { removeAt(index) }
            } else {
                queue
            }
        }
        AutoConnectLogger.logDebug(
            "imagePreview close consume consumed=$consumed event=${event.stepKey()} " +
                "queue=${AutoConnectImagePreviewController.closeEventsState.value.closeQueueSummary()}"
        )
        if (!consumed) {
            AutoConnectLogger.logDebug(
                "imageDetail close event consume miss target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)} openStep=${route.autoConnectOpenStepSeq} " +
                    "closeStep=${event.stepSeq}"
            )
            return
        }
        AppLogger.log(
            "MainApp",
            "autoConnectImagePreview route closing ImageDetailRoute " +
                "target=${targetUserId.takeLast(6)} step=${event.stepSeq}"
        )
        // Drops any equal entry and appends the event at the end, keeping the newest 8, so with 8
        // other entries queued the oldest is dropped. Queueing it before the pop means it is
        // already there when ImageDetailDisposeResult looks for a step-driven close.
        AutoConnectImagePreviewController.pendingRequestsState.update { queue ->
            val cleaned = queue.filter { it != event }
            (cleaned + event).takeLast(8)
        }
        AutoConnectLogger.logDebug(
            "imagePreview route closing by close target=${AutoConnectLogger.lastSixChars(event.targetUserId)} " +
                "run=${AutoConnectLogger.lastSixChars(event.runId)} closeStep=${event.stepSeq}"
        )
        val poppedImageDetail = navController.popBackStack()
        AutoConnectLogger.logDebug(
            "imageDetail close event pop result=$poppedImageDetail " +
                "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                "run=${AutoConnectLogger.lastSixChars(route.autoConnectRunId)} " +
                "openStep=${route.autoConnectOpenStepSeq} closeStep=${event.stepSeq}"
        )
        if (poppedImageDetail) {
            val activeSession = AutoConnectImagePreviewController.activeSessionState.value
            // Clears only a session for the same target and run that was opened before this close
            // step: with the session opened at step 5, close step 6 clears it, while close step 4
            // or 5 leaves it active.
            val shouldClear = activeSession?.matches(
                userId = event.targetUserId,
                otherRunId = event.runId
            ) == true && activeSession.openStepSeq < event.stepSeq
            if (shouldClear) {
                AutoConnectImagePreviewController.activeSessionState.value = null
                AutoConnectLogger.logDebug(
                    "imagePreview cleared target=${AutoConnectLogger.lastSixChars(event.targetUserId)} " +
                        "run=${AutoConnectLogger.lastSixChars(event.runId)} closeStep=${event.stepSeq}"
                )
            } else {
                AutoConnectLogger.logDebug(
                    "imagePreview clear skipped event=${event.stepKey()} " +
                        "active=${activeSession?.openStepKey().orEmpty()}"
                )
            }
        } else {
            // No screen was left, so the queued entry is taken back out; otherwise a later dispose
            // of this route could treat it as a step-driven close.
            AutoConnectImagePreviewController.pendingRequestsState.update { queue ->
                queue.filter { it != event }
            }
            AutoConnectLogger.logDebug(
                "imagePreview route closing clear event=${event.stepKey()} " +
                    "queue=${AutoConnectImagePreviewController.pendingRequestsState.value.closeQueueSummary()}"
            )
        }
    }
}

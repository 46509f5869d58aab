/*
 * Handles an image-preview stop signal in three steps. It finds the first pending stop request in
 * AutoConnectImagePreviewController that matches the session's target user and run, and removes it
 * from the shared list. Only when this collector did the removal does it stop the Discover
 * auto-connect session with reason RouteLeft. Removal uses compare-and-set, so concurrent changes
 * to the list are not lost and a request another consumer already took does not trigger a second
 * stop.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectImageStopRequest
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class ImageStopRequestCollector(
    private val sessionState: State<DiscoverAutoConnectSessionState>,
    private val recommendTargetUserId: State<String?>,
    private val viewModel: DiscoverViewModel,
    private val chromeStartingUserId: MutableState<String?>,
    private val chromeHasEnteredSession: MutableState<Boolean>,
    private val highlightedMomentId: MutableState<String?>,
    private val highlightedSkillId: MutableState<String?>
) : kotlinx.coroutines.flow.FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val incomingStopRequests = value as List<AutoConnectImageStopRequest>
        // With no session target and no recommended target there is nothing to match, so the
        // signal is ignored.
        val expectedTargetUserId = sessionState.unwrapAutoConnectState().targetUserId
            ?: recommendTargetUserId.value
            ?: return
        val expectedRunId = sessionState.value.controllerState.runId
        // The lookup reads the controller's current list at this moment rather than the emitted
        // value.
        val stopRequest = AutoConnectImagePreviewController.stopRequestsState.value.firstOrNull { request ->
            request.matches(expectedTargetUserId, expectedRunId)
        } ?: return
        val stopState = AutoConnectImagePreviewController.stopRequestsState
        var consumed = false
        // Remove the matched request with a compare-and-set retry loop
        while (true) {
            val prev = stopState.value
            var next = prev
            // If the request is still present, a copy without it is proposed: [A, B] with B
            // matched becomes [A], logged as pending=1. If it is already gone, next equals prev,
            // the set succeeds and consumed stays false.
            val idx = next.indexOf(stopRequest)
            if (idx >= 0) {
                val remaining = prev.toMutableList()
                remaining.removeAt(idx)
                next = remaining
                consumed = true
            }
            if (stopState.compareAndSet(prev, next)) break
        }
        AutoConnectLogger.logDebug(
            "imagePreview stop consume consumed=$consumed target=" +
                AutoConnectLogger.lastSixChars(stopRequest.targetUserId) +
                " run=" +
                AutoConnectLogger.lastSixChars(stopRequest.runId) +
                " pending=${stopState.value.size}"
        )
        if (!consumed) {
            return
        }
        AutoConnectLogger.logDebug(
            "imagePreview stop consumed target=${expectedTargetUserId.takeLast(6)} run=${sessionState.value.controllerState.runId}"
        )
        stopDiscoverAutoConnect(
            viewModel,
            chromeStartingUserId,
            chromeHasEnteredSession,
            highlightedMomentId,
            highlightedSkillId,
            DiscoverAutoConnectStopReason.RouteLeft
        )
    }
}

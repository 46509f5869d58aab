package com.torlavel.social.ui.screens.h5

import com.torlavel.social.data.conversation.ConversationShareLocalTarget
import com.torlavel.social.foundation.h5.H5ShareAttempt
import com.torlavel.social.foundation.h5.H5SharePayload
import com.torlavel.social.foundation.h5.H5ShareTerminal
import com.torlavel.social.ui.screens.conversation.ConversationShareEvent
import com.torlavel.social.ui.screens.conversation.ConversationShareUiState
import com.torlavel.social.ui.screens.conversation.lockInteractionIfSessionSelected
import com.torlavel.social.ui.screens.conversation.submitWithPublishAdmission
import com.torlavel.social.ui.screens.conversation.unlockInteraction
import com.torlavel.social.viewmodel.conversation.ConversationShareTargetItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.update

class H5ContainerViewModelSendJob1(
    private val attempt: H5ShareAttempt,
    private val payload: H5SharePayload,
    private val current: ConversationShareUiState,
    private val bridgeShare: ActiveBridgeShare?,
    private val viewModel: H5ContainerViewModel,
    private val target: ConversationShareTargetItem,
    private val ownerId: String
) {
    /**
     * Runs a publish admission for one share target and clears this job's handle on exit, whether
     * it succeeds, fails or is cancelled.
     */
    suspend fun CoroutineScope.invokeSuspend() {
            try {
                val repository = viewModel.socialRepository
                target.submitWithPublishAdmission(
                    ownerId = ownerId,
                    isInteractiveNavigation = { viewModel.isInteractiveNavigationForPublish() },
                    updateShareState = { viewModel.mutableShareState.value = it },
                    evaluatePublishAdmission = repository::evaluatePublishChatAdmission,
                    // Only while this attempt still owns the share and, for a bridged share,
                    // the bridge is still pending on the same document.
                    canSubmit = {
                        viewModel.sendOwnsAttempt(attempt, payload, bridgeShare) &&
                            (bridgeShare == null ||
                                (!bridgeShare.completion.isCompleted &&
                                    viewModel.documentSession?.activeBinding?.documentId ==
                                    bridgeShare.documentId))
                    },
                    onAdmitted = {
                        viewModel.publishAdmissionJob = null
                        val value = viewModel.mutableShareState.value
                        val sending = value.lockInteractionIfSessionSelected()
                        if (!sending.sending || sending == value) {
                            // Stops when the locked state is not sending or nothing changed, which
                            // means interaction was already locked or no session is selected, so
                            // no second send starts.
                            return@submitWithPublishAdmission
                        }
                        viewModel.mutableShareState.value = sending
                        val terminal = attempt.shareInApp(
                            target.serviceTarget,
                            current.note,
                            ConversationShareLocalTarget(ownerId, target.sessionId, target.serviceTarget)
                        )
                        if (!viewModel.sendOwnsAttempt(attempt, payload, bridgeShare)) {
                            // The share may have been superseded while shareInApp was suspended,
                            // and then its terminal must not complete the bridge or send events.
                            return@submitWithPublishAdmission
                        }
                        val terminalAccepted = viewModel.completeActiveBridgeShare(terminal)
                        if (
                            terminal == H5ShareTerminal.Failed ||
                                terminal == H5ShareTerminal.Cancelled
                        ) {
                            // Failed and Cancelled both unlock the sheet; a terminal the bridge
                            // accepted is reported as revoked, and one it did not accept as
                            // rejected.
                            viewModel.mutableShareState.update { share -> share.unlockInteraction() }
                            viewModel.shareEvents.send(
                                if (terminalAccepted) ConversationShareEvent.ShareEventRevoked
                                else ConversationShareEvent.ShareEventRejected
                            )
                        } else if (terminal == H5ShareTerminal.Success) {
                            // Success leaves interaction locked, unlike the failure branches.
                            viewModel.shareEvents.send(ConversationShareEvent.ShareEventSucceeded)
                        } else if (terminal == H5ShareTerminal.Revoked) {
                            // A Revoked terminal sends its event without unlocking interaction.
                            viewModel.shareEvents.send(ConversationShareEvent.ShareEventRevoked)
                        }
                    },
                    onAdmissionDenied = {
                        viewModel.shareEvents.send(ConversationShareEvent.ShareEventAdmissionDenied)
                    }
                )
            } finally {
                // Clears the shared job slot only if it still holds this coroutine's job, so a
                // newer admission job started meanwhile is left in place.
                if (viewModel.publishAdmissionJob === currentCoroutineContext()[Job]) {
                    viewModel.publishAdmissionJob = null
                }
            }
    }
}

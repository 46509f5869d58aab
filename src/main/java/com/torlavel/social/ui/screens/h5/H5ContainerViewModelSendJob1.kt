/*
 * Runs one in-app share attempt from the H5 container. It calls the conversation
 * publish-eligibility flow, and its onPublished callback moves the view model's share state into
 * sending, hands the attempt to shareInApp, and maps the returned terminal to a share event.
 * Ownership is checked by the isPanelOwned predicate given to that flow, and again after
 * shareInApp returns, so a superseded attempt, or a bridge that has completed or moved to another
 * document, does not change the shared state. The finally block clears publishAdmissionJob only
 * when it still refers to the running job.
 */
package com.torlavel.social.ui.screens.h5

import com.torlavel.social.data.conversation.ConversationShareLocalTarget
import com.torlavel.social.foundation.h5.H5ShareAttempt
import com.torlavel.social.foundation.h5.H5SharePayload
import com.torlavel.social.foundation.h5.H5ShareTerminal
import com.torlavel.social.ui.screens.conversation.ConversationShareEvent
import com.torlavel.social.ui.screens.conversation.ConversationShareUiState
import com.torlavel.social.ui.screens.conversation.evaluateConversationSharePublishEligibility
import com.torlavel.social.ui.screens.conversation.reduceSubmitFinished
import com.torlavel.social.ui.screens.conversation.reduceSubmitStarted
import com.torlavel.social.viewmodel.conversation.ConversationShareTargetItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.update

internal class H5ContainerViewModelSendJob1(
    private val attempt: H5ShareAttempt,
    private val payload: H5SharePayload,
    private val current: ConversationShareUiState,
    private val bridgeShare: ActiveBridgeShare?,
    private val viewModel: H5ContainerViewModel,
    private val target: ConversationShareTargetItem,
    private val ownerId: String
) {
    /**
     * The current Job is read from the coroutine context, so the finally block can clear
     * publishAdmissionJob only when this body runs inside the job stored there.
     */
    suspend fun CoroutineScope.invokeSuspend() {
            try {
                val repository = viewModel.socialRepository
                evaluateConversationSharePublishEligibility(
                    target = target,
                    panelOwnerId = ownerId,
                    currentState = { viewModel.mutableShareState.value },
                    updateState = { viewModel.mutableShareState.value = it },
                    evaluatePublishAdmission = repository::evaluatePublishChatAdmission,
                    // Only while this attempt still owns the share and, for a bridged share,
                    // the bridge is still pending on the same document.
                    isPanelOwned = {
                        viewModel.isInteractiveNavigationForPublish() &&
                        viewModel.sendOwnsAttempt(attempt, payload, bridgeShare) &&
                            (bridgeShare == null ||
                                (!bridgeShare.terminal.isCompleted &&
                                    viewModel.documentSession?.activeBinding?.documentId ==
                                    bridgeShare.documentId))
                    },
                    onPublished = {
                        viewModel.publishAdmissionJob = null
                        val value = viewModel.mutableShareState.value
                        val sending = reduceSubmitStarted(value)
                        if (!sending.sending || sending == value) {
                            // A state that reduceSubmitStarted leaves unchanged, or leaves not
                            // sending, returns here, so it never reaches shareInApp and its
                            // sending flag is not set a second time.
                            return@evaluateConversationSharePublishEligibility
                        }
                        viewModel.mutableShareState.value = sending
                        val terminal = attempt.shareInApp(
                            target.serviceTarget,
                            current.note,
                            ConversationShareLocalTarget(ownerId, target.sessionId, target.serviceTarget)
                        )
                        if (!viewModel.sendOwnsAttempt(attempt, payload, bridgeShare)) {
                            // If another attempt took ownership while shareInApp was suspended,
                            // its terminal is dropped here: no bridge completion, state reset or
                            // event is sent for it.
                            return@evaluateConversationSharePublishEligibility
                        }
                        val terminalAccepted = viewModel.completeActiveBridgeShare(terminal)
                        if (
                            terminal == H5ShareTerminal.Failed ||
                                terminal == H5ShareTerminal.Cancelled
                        ) {
                            // Failed and Cancelled both unlock the sheet; a terminal the bridge
                            // accepted closes the sheet (Sent), and one it did not accept leaves it
                            // open (None).
                            viewModel.mutableShareState.update { share -> reduceSubmitFinished(share) }
                            viewModel.shareEvents.send(
                                if (terminalAccepted) ConversationShareEvent.ShareEventSent
                                else ConversationShareEvent.ShareEventNone
                            )
                        } else if (terminal == H5ShareTerminal.Success) {
                            // Success sends Dismissed without calling reduceSubmitFinished, so the
                            // sending flag set above stays in place.
                            viewModel.shareEvents.send(ConversationShareEvent.ShareEventDismissed)
                        } else if (terminal == H5ShareTerminal.Revoked) {
                            // Revoked also skips reduceSubmitFinished and sends Sent whatever
                            // terminalAccepted is. Any other terminal sends no event.
                            viewModel.shareEvents.send(ConversationShareEvent.ShareEventSent)
                        }
                    },
                    onOpenPublish = {
                        viewModel.shareEvents.send(ConversationShareEvent.ShareEventWeChatOpened)
                    }
                )
            } finally {
                // The identity check keeps this job from clearing a newer job stored in
                // publishAdmissionJob. onPublished has already set it to null on the publish path.
                if (viewModel.publishAdmissionJob === currentCoroutineContext()[Job]) {
                    viewModel.publishAdmissionJob = null
                }
            }
    }
}

/*
 * Finishes a gallery image recognition once decoding produces an outcome. A Tara token starts
 * recognition through the coordinator, logs a timed success and passes the token to the view
 * model; if the coordinator refuses, the consumed result is released back to the gate. When no
 * token was found, feedback is shown with the InvalidQr reason. A null outcome shows the failure
 * message with the ScanFailure reason and the error.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.torlavel.social.model.message.MessageDemoLogArea
import com.torlavel.social.model.message.MessageDemoLogEvent
import com.torlavel.social.model.message.MessageDemoLogListener
import com.torlavel.social.model.message.MessageDemoLogReason
import com.torlavel.social.model.message.MessageDemoLogStage

internal class CompleteGalleryOutcome(
    private val inputCoordinator: QrInputCoordinator<Uri>,
    private val gallery: QrBoundGalleryRecognition<Uri>,
    private val eventLogger: MessageDemoLogListener,
    private val startedAtNanos: Long,
    private val viewModel: QrScanViewModel,
    private val resultGate: QrScanResultGate,
    private val showRecognitionFeedback: (
        QrRecognitionHandle<QrRecognitionLease>,
        String,
        MessageDemoLogReason?,
        Throwable?
    ) -> Unit,
    private val activeViewModelRecognition: MutableState<QrRecognitionHandle<QrRecognitionLease>?>
) : (QrTokenState?, Throwable?) -> Unit {
    override fun invoke(
        outcome: QrTokenState?,
        e: Throwable?
    ) {
        // A null outcome means decoding itself failed, and e carries the cause.
        when (outcome) {
            is QrTokenState.TaraToken -> {
                // Recognition must win the coordinator lease before the view model sees the token;
                // otherwise the gate gets the consumed result back.
                if (inputCoordinator.tryStartRecognition(gallery.recognition.coordinatorLease)) {
                    activeViewModelRecognition.value = gallery.recognition
                    eventLogger.log(
                        MessageDemoLogEvent(
                            area = MessageDemoLogArea.Camera,
                            stage = MessageDemoLogStage.Success,
                            count = 1,
                            durationMs = (System.nanoTime() - startedAtNanos) / 1_000_000
                        )
                    )
                    viewModel.onToken(outcome.token)
                } else {
                    resultGate.releaseConsumed(gallery.recognition.gateLease)
                }
            }
            QrTokenState.NoToken -> {
                // A token-free QR code is reported as invalid input, with no throwable.
                showRecognitionFeedback(
                    gallery.recognition,
                    "\u6ca1\u6709\u8bc6\u522b\u5230Tara\u4e8c\u7ef4\u7801",
                    MessageDemoLogReason.InvalidQr,
                    null
                )
            }
            null -> {
                // The decode error is forwarded so the feedback path can log its cause.
                showRecognitionFeedback(
                    gallery.recognition,
                    "\u8bc6\u522b\u4e8c\u7ef4\u7801\u5931\u8d25",
                    MessageDemoLogReason.ScanFailure,
                    e
                )
            }
        }
    }
}

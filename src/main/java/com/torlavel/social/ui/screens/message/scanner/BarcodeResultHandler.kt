/*
 * Handles the barcodes found in one camera frame. It drops the batch if the scanner was released,
 * the camera was rebound, or the gate lease is no longer active. Otherwise it maps each barcode
 * box from image coordinates into preview coordinates and checks it against the measured scanner
 * frame. The accepted raw value goes to the result gate: a Tara token clears the analyzer, starts
 * recognition through the input coordinator and reaches the view model. A value without a token
 * shows invalid-input feedback, and no value cancels the analysis and ends the recognition.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.graphics.RectF
import android.net.Uri
import com.google.mlkit.vision.barcode.common.Barcode
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.camera.view.transform.CoordinateTransform
import com.torlavel.social.model.message.MessageDemoLogArea
import com.torlavel.social.model.message.MessageDemoLogEvent
import com.torlavel.social.model.message.MessageDemoLogListener
import com.torlavel.social.model.message.MessageDemoLogStage
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each instance holds one imageProxy and one bindGeneration, so it is only valid for results from
 * that frame and that camera binding.
 */
internal class BarcodeResultHandler(
    private val released: AtomicBoolean,
    private val inputCoordinator: QrInputCoordinator<Uri>,
    private val bindGeneration: Long,
    private val resultGate: QrScanResultGate,
    private val recognition: QrRecognitionHandle<QrRecognitionLease>,
    private val activePreviewView: PreviewView,
    private val imageAnalysis: ImageAnalysis,
    private val eventLogger: MessageDemoLogListener,
    private val viewModel: QrScanViewModel,
    private val showInvalidQrInput: (QrRecognitionHandle<QrRecognitionLease>) -> Unit,
    private val frameMeasurement: androidx.compose.runtime.MutableState<QrScannerFrameMeasurement?>,
    private val imageProxy: ImageProxy,
    private val activeViewModelRecognition: androidx.compose.runtime.MutableState<
        QrRecognitionHandle<QrRecognitionLease>?
        >
) : (List<Barcode>) -> Unit {
    override fun invoke(barcodes: List<Barcode>) {
        // These checks reject stale callbacks: results that arrive after release, after a rebind
        // has changed the camera generation, or after the gate lease was cancelled. Returning here
        // leaves the gate and the coordinator untouched.
        if (
            released.get() ||
            inputCoordinator.cameraGeneration != bindGeneration ||
            !resultGate.isLeaseActive(recognition.gateLease)
        ) {
            return
        }
        // With no measured frame there is no region to test against, so the batch is dropped
        // without cancelling the analysis.
        val measurement = frameMeasurement.value ?: return
        val location = IntArray(2)
        // The preview's window offset is passed in so the validator can express the frame relative
        // to the preview, the same space the mapped barcode boxes end up in.
        activePreviewView.getLocationInWindow(location)
        // A null result makes accepted null, which leads to the cancel-and-end branch below.
        val frameBounds =
            QrBoundsValidator.validatedFrameBoundsInPreview(
                measurement = measurement,
                expectedEpoch = measurement.epoch,
                previewLeft = location[0].toFloat(),
                previewTop = location[1].toFloat(),
                previewWidth = activePreviewView.width,
                previewHeight = activePreviewView.height
            )
        // Accept the first barcode whose bounds, mapped into the preview, lie inside the scanner frame.
        val accepted =
            frameBounds?.let { frame ->
                barcodes.firstOrNull { barcode ->
                    val rawValueBounds =
                        barcode.boundingBox
                            ?.let { boundingBox ->
                                val previewTransform = activePreviewView.outputTransform
                                // Until the preview reports an output transform, the box cannot be
                                // mapped, so this barcode counts as outside the frame.
                                if (previewTransform == null) {
                                    null
                                } else {
                                    val imageTransform = QR_IMAGE_PROXY_TRANSFORM.getOutputTransform(imageProxy)
                                    // RectF(boundingBox) makes a new rect, so mapRect changes only
                                    // this copy and never the barcode's own box.
                                    val rotatedBoundingBox =
                                        RectF(boundingBox).also { rectF ->
                                            CoordinateTransform(
                                                imageTransform,
                                                previewTransform
                                            ).mapRect(rectF)
                                        }
                                    QrScannerBounds(
                                        left = rotatedBoundingBox.left,
                                        top = rotatedBoundingBox.top,
                                        right = rotatedBoundingBox.right,
                                        bottom = rotatedBoundingBox.bottom
                                    )
                                }
                            }
                    // Containment is inclusive on every edge. For a frame spanning 100..300, a box
                    // spanning 100..300 passes, while one starting at 99 fails. A barcode without
                    // a bounding box gives null here and is rejected.
                    rawValueBounds?.let { bounds ->
                        QrBoundsValidator.isValidBounds(bounds) &&
                            QrBoundsValidator.isValidBounds(frame) &&
                            bounds.left >= frame.left &&
                            bounds.top >= frame.top &&
                            bounds.right <= frame.right &&
                            bounds.bottom <= frame.bottom
                    } == true
                }
            }
        val token = accepted?.rawValue
        // The result is null when no barcode was accepted, the accepted one has no raw value, or
        // tryConsume returns null.
        when (val result = token?.let { resultGate.tryConsume(recognition.gateLease, it) }) {
            is QrTokenState.TaraToken -> {
                // Analysis stops before recognition starts, so no later frame can deliver a second
                // token.
                imageAnalysis.clearAnalyzer()
                // If the coordinator refuses, the consumed result is handed back to the gate
                // instead of reaching the view model.
                if (inputCoordinator.tryStartRecognition(recognition.coordinatorLease)) {
                    // The handle is published so the lifecycle observer can clear it on stop.
                    activeViewModelRecognition.value = recognition
                    eventLogger.log(
                        MessageDemoLogEvent(
                            area = MessageDemoLogArea.Camera,
                            stage = MessageDemoLogStage.Success,
                            count = 1
                        )
                    )
                    viewModel.onToken(result.token)
                } else {
                    resultGate.releaseConsumed(recognition.gateLease)
                }
            }
            QrTokenState.NoToken -> showInvalidQrInput(recognition)
            null -> {
                resultGate.cancelAnalysis(recognition.gateLease)
                inputCoordinator.endRecognition(recognition.coordinatorLease)
            }
        }
    }
}

/*
 * Runs barcode recognition on camera frames as a CameraX analyzer. Each frame is checked against
 * the shared analysisDone flag and the coordinator's current cameraGeneration, then a recognition
 * is acquired from the result gate and coordinator; a frame that fails any of these checks returns
 * early and is closed. An accepted frame goes to the ML Kit scanner, with success, failure and
 * completion listeners all run on the given executor. A RuntimeException thrown during this setup
 * is handed to a release task on the executor.
 */
package com.torlavel.social.ui.screens.message.scanner

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.torlavel.social.model.message.MessageDemoLogListener
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Opting in to ExperimentalGetImage is what permits reading proxy.image below.
 */
@androidx.annotation.OptIn(ExperimentalGetImage::class)
internal class ConversationTextProjection(
    private val analysisDone: AtomicBoolean,
    private val cameraSession: QrScanCoordinator,
    private val cameraGeneration: Long,
    private val resultGate: QrScanResultGate,
    private val scanner: BarcodeScanner,
    private val executor: Executor,
    private val previewView: PreviewView,
    private val imageAnalysis: ImageAnalysis,
    private val messageSource: MessageDemoLogListener,
    private val viewModel: QrScanViewModel,
    private val onResult: Function1<*, *>,
    private val resultState: MutableState<*>,
    private val overlayState: MutableState<*>,
    private val onError: Function2<*, *, *>
) : ImageAnalysis.Analyzer {

    override fun analyze(proxy: ImageProxy) {
        val recognitionRef = Ref.ObjectRef<QrRecognitionHandle<QrRecognitionLease>>()
        // Once the scan task is registered, its completion listener closes the frame.
        var closeProxy = true
        try {
            // Once analysisDone is set, later frames are dropped before anything is acquired.
            if (analysisDone.get()) return
            // The coordinator's generation has changed since this analyzer was built with
            // cameraGeneration, so the frame is dropped.
            if (cameraSession.cameraGeneration != cameraGeneration) return
            // A null result means no recognition could be taken now, so the frame is skipped and
            // closed.
            val recognition = acquireCameraRecognition(resultGate, cameraSession)
                ?: return
            // Stored in the ref so that the catch block's release task can reach a recognition
            // acquired before the throw.
            recognitionRef.element = recognition
            val mediaImage = proxy.image
            // Without a media image there is nothing to scan, so both leases taken above are given
            // back before returning.
            if (mediaImage == null) {
                resultGate.cancelAnalysis(recognition.gateLease)
                cameraSession.endRecognition(recognition.coordinatorLease)
                return
            }

            // The frame's rotation is passed so the scanner reads the image upright.
            val image = InputImage.fromMediaImage(
                mediaImage,
                proxy.imageInfo.rotationDegrees
            )
            // The success callback gets the same recognition, generation and frame as the other
            // listeners, so it acts on this exact scan.
            val task = scanner.process(image)
                .addOnSuccessListener(
                    executor,
                    QrScanFrameCallback(
                        analysisDone = analysisDone,
                        cameraSession = cameraSession,
                        cameraGeneration = cameraGeneration,
                        resultGate = resultGate,
                        recognition = recognition,
                        previewView = previewView,
                        imageAnalysis = imageAnalysis,
                        listener = messageSource,
                        viewModel = viewModel,
                        onResult = onResult,
                        resultState = resultState,
                        imageProxy = proxy,
                        overlayState = overlayState
                    )
                )
            // Failures go to a listener that holds onError along with the same recognition and
            // generation.
            task.addOnFailureListener(
                executor,
                CameraStartFailureListener(
                    analysisDone = analysisDone,
                    cameraSession = cameraSession,
                    cameraGeneration = cameraGeneration,
                    onError = onError,
                    recognition = recognition
                )
            )
            // Runs after success or failure alike, and gets the gate, the recognition, the
            // coordinator and the frame.
            task.addOnCompleteListener(
                executor,
                QrScanLeaseCallback(
                    resultGate,
                    recognition,
                    cameraSession,
                    proxy
                )
            )
            // This is set only after all three listeners are attached; an exception before this
            // point leaves the flag true.
            closeProxy = false
        } catch (throwable: RuntimeException) {
            // Cleanup runs on the executor rather than here, and recognitionRef may still be empty
            // if the throw came before a recognition was acquired.
            executor.execute(
                QrScanReleaseTask(
                    recognitionRef = recognitionRef,
                    analysisDone = analysisDone,
                    cameraSession = cameraSession,
                    cameraGeneration = cameraGeneration,
                    onError = onError,
                    throwable = throwable,
                    resultGate = resultGate
                )
            )
        } finally {
            // A dropped, imageless or throwing frame is closed here; a frame handed to the scanner
            // is not.
            if (closeProxy) proxy.close()
        }
    }
}

/*
 * Releases everything a QR scanning screen holds when its Compose effect is disposed: coordinator,
 * gate and view-model state first, then preview and analysis state, the analyzer, camera bindings,
 * the scanner and its executor.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred

class QrScanDisposableEffect internal constructor(
    private val previewSurfaceRef: AtomicReference<CompletableDeferred<Unit>?>,
    private val onDisposeAction: () -> Unit,
    private val inputCoordinator: QrInputCoordinator<Uri>,
    private val resultGate: QrScanResultGate,
    private val viewModel: QrScanViewModel,
    private val analysisStopped: AtomicBoolean,
    private val barcodeScanner: BarcodeScanner,
    private val analysisExecutor: ExecutorService,
    // Only cleared on dispose, so any nullable state is accepted.
    private val previewState: MutableState<in Nothing?>,
    private val analysisState: MutableState<in Nothing?>,
    private val imageAnalysisState: MutableState<ImageAnalysis?>,
    private val cameraProviderState: MutableState<ProcessCameraProvider?>
) : DisposableEffectResult {
    override fun dispose() {
        // Cleared first, so code reading this reference afterwards finds no deferred to complete.
        previewSurfaceRef.set(null)
        onDisposeAction()
        inputCoordinator.exit()
        resultGate.reset()
        viewModel.onRouteInactive()
        // Raised before the analyzer is cleared and the executor shut down.
        analysisStopped.set(true)
        previewState
            .value = null
        analysisState
            .value = null
        // Safe calls skip these steps when the analysis use case or camera provider was never
        // created.
        imageAnalysisState
            .value
            ?.clearAnalyzer()
        cameraProviderState
            .value
            ?.unbindAll()
        barcodeScanner.close()
        // Already submitted tasks may still finish, but no new ones are accepted, and this call
        // does not wait for them.
        analysisExecutor.shutdown()
    }
}

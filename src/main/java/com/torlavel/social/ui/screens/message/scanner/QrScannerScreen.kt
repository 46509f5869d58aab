/*
 * Runs the scanner screen: it binds the back camera with a preview and a frame analyzer, lets the
 * user pick a gallery picture, and passes any decoded token to the view model, whose effects are
 * collected for feedback and navigation. Both inputs take the same pair of leases, one from
 * QrScanResultGate and one from QrInputCoordinator, so that only one recognition is in flight and
 * only its result is acted on. Camera results move to the main executor before handleDecodedText
 * runs, and CompleteGalleryOutcome finishes gallery results. Lifecycle events resume or pause the
 * coordinator and recheck the camera permission. Disposal stops analysis, exits the coordinator,
 * resets the gate and closes the scanner and executor.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import com.torlavel.social.model.message.MessageDemoLogger
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper

/**
 * Scans a Tara QR code with the camera, or reads one from a picture in the gallery, and hands the
 * resolved user to [onUserResolved]. The buttons close the scanner or open my own QR code.
 */
@Composable
fun QrScannerScreen(
    onClose: () -> Unit,
    onUserResolved: (String) -> Unit,
    onOpenIdentity: () -> Unit,
    viewModel: QrScanViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val haptics = LocalHapticFeedback.current
    // Remembered so that the analyzer, the gallery callback and the effect collector all share one
    // coordinator and one gate across recompositions.
    val inputCoordinator = remember { QrInputCoordinator<Uri>() }
    val resultGate = remember { QrScanResultGate() }
    val permissionState = remember { mutableStateOf(CameraPermissionState()) }
    // Turns true once the permission callback has run, so ON_RESUME does not launch the request
    // again after the user has answered it.
    val hasRequestedPermission = remember(calculation = RequestedPermissionStateFactory)
    val retryState = remember { mutableStateOf(QrScannerRetryState()) }
    // Set just before viewModel.onToken and passed to the effect collector, which receives the
    // outcome for that token.
    val pendingRecognition = remember { mutableStateOf<QrRecognitionHandle<QrRecognitionLease>?>(null) }
    val pendingFeedback = remember { mutableStateOf<QrFeedbackLease?>(null) }
    val currentOnNavigateUser = rememberUpdatedState(onUserResolved)
    val barcodeScanner = remember { BarcodeScanning.getClient() }
    // The camera analyzer runs on this single thread, and gallery decoding is submitted to the
    // same thread.
    val analysisExecutor = remember { Executors.newSingleThreadExecutor() }
    // Set on dispose; the analyzer checks it first, so frames that arrive later are closed without
    // taking a lease.
    val analysisStopped = remember { AtomicBoolean(false) }
    // The gallery button sets the attempt before launching the picker, and the picker's result
    // hands it to dispatch.
    val activePickerAttempt = remember { java.util.concurrent.atomic.AtomicReference<QrPickerAttempt?>(null) }

    // Opens feedback on the coordinator lease, shows the message, and then clears the gate lease
    // through markInvalid so that the next acquire can succeed; the feedback is completed only
    // when openFeedback returned one.
    fun showInvalid(recognition: QrRecognitionHandle<QrRecognitionLease>, message: String) {
        val feedback = inputCoordinator.openFeedback(recognition.coordinatorLease)
        InteractionUiHelper.showMessage(context, message)
        resultGate.markInvalid(recognition.gateLease)
        if (feedback != null) inputCoordinator.completeFeedback(feedback)
    }

    // There are three outcomes. A token starts recognition and goes to the view model while the
    // gate stays held by the consumed lease. Text with no token shows the invalid message. A null
    // text, or a lease that is no longer current, cancels the gate lease and ends the coordinator
    // recognition so scanning goes on.
    fun handleDecodedText(recognition: QrRecognitionHandle<QrRecognitionLease>, rawValue: String?) {
        when (val result = rawValue?.let { resultGate.tryConsume(recognition.gateLease, it) }) {
            is QrTokenState.TaraToken ->
                if (inputCoordinator.tryStartRecognition(recognition.coordinatorLease)) {
                    pendingRecognition.value = recognition
                    viewModel.onToken(result.token)
                } else {
                    // The coordinator refused to start, so the consumed gate lease is released
                    // here; otherwise the gate would stay closed.
                    resultGate.releaseConsumed(recognition.gateLease)
                }
            QrTokenState.NoToken -> showInvalid(recognition, "没有识别到Tara二维码")
            null -> {
                resultGate.cancelAnalysis(recognition.gateLease)
                inputCoordinator.endRecognition(recognition.coordinatorLease)
            }
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasRequestedPermission.value = true
        // The rationale flag comes from the hosting Activity, found by unwrapping the context;
        // with no Activity it is false.
        val rationale = context.findHostActivity()?.let {
            ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA)
        } == true
        permissionState.value = permissionState.value.copy(hasRequested = true)
            .withPermissionResult(granted = granted, shouldShowRationale = rationale)
        if (granted) viewModel.onScanningStarted()
    }

    // A picture from the gallery is queued, then decoded with ML Kit and, when that finds
    // nothing, with ZXing.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val selection: QrSelection<Uri> = if (uri == null) QrSelection.Empty else QrSelection.Selected(uri)
        // Any result from dispatch other than ShowAcceptedFeedback ends the callback without
        // decoding.
        if (dispatch(activePickerAttempt, inputCoordinator, selection) != QrScanFeedbackState.ShowAcceptedFeedback) {
            return@rememberLauncherForActivityResult
        }
        val gallery = inputCoordinator.tryAcquireGalleryRecognition() ?: return@rememberLauncherForActivityResult
        val gateLease = resultGate.acquire()
        // Gallery work also needs both leases; if the gate is busy, the coordinator's gallery
        // recognition is ended so it is not left held.
        if (gateLease == null) {
            inputCoordinator.endRecognition(gallery.lease)
            return@rememberLauncherForActivityResult
        }
        val bound = QrBoundGalleryRecognition(QrRecognitionHandle(gateLease = gateLease, coordinatorLease = gallery.lease), gallery.input)
        val mainExecutor = ContextCompat.getMainExecutor(context)
        // CompleteGalleryOutcome gets the start time from System.nanoTime and routes invalid
        // results through showInvalid, which ignores the last two arguments.
        val complete = CompleteGalleryOutcome(inputCoordinator, bound, MessageDemoLogger, System.nanoTime(), viewModel, resultGate,
            { recognition, message, _, _ -> showInvalid(recognition, message) }, pendingRecognition)
        val zxingFallback = ZxingFallback(analysisExecutor, context, bound, mainExecutor, complete, resultGate)
        // The picture is opened and decoded on the analysis thread; a failure to build the
        // InputImage and a failed ML Kit task both go to zxingFallback.
        analysisExecutor.execute {
            runCatching { barcodeScanner.process(createInputImageFromUri(context, gallery.input)) }
                .onSuccess { it.addOnSuccessListener(QrGalleryBarcodeHandler(zxingFallback, complete, resultGate, bound)::invoke).addOnFailureListener(zxingFallback::invoke) }
                .onFailure(zxingFallback)
        }
    }

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Each resume first resumes the camera and marks the route active, then
                    // rechecks the permission.
                    inputCoordinator.tryResumeCamera()
                    viewModel.onRouteActive()
                    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                    permissionState.value = permissionState.value.copy(hasRequested = hasRequestedPermission.value)
                        .withPermissionResult(granted = granted, shouldShowRationale = true)
                    if (granted) {
                        viewModel.onScanningStarted()
                    } else if (!hasRequestedPermission.value) {
                        viewModel.onPermissionRequestStarted()
                        permissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                }
                Lifecycle.Event.ON_PAUSE -> inputCoordinator.tryPauseForBackground()
                else -> Unit
            }
        }
        // The route is activated before the observer is added, and adding an observer to an
        // already resumed lifecycle delivers ON_RESUME at once, so tryResumeCamera sees an active
        // route.
        inputCoordinator.activateRoute()
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Analysis is flagged as stopped before the coordinator exits and the gate resets, so
            // later analyzer calls take no leases; the scanner is closed and the executor shut
            // down last.
            analysisStopped.set(true)
            inputCoordinator.exit()
            resultGate.reset()
            viewModel.onRouteInactive()
            barcodeScanner.close()
            analysisExecutor.shutdown()
        }
    }

    LaunchedEffect(viewModel) {
        // Effects are collected for as long as this view model stays the same; navigation runs
        // only when commitExit returns true, and haptics are always on.
        viewModel.effects.collect(
            QrScanEffectCollector(
                coordinator = inputCoordinator,
                isHapticEnabled = { true },
                haptics = haptics,
                commitNavigation = { commitExit, navigate -> if (commitExit()) navigate() },
                context = context,
                resultGate = resultGate,
                viewModel = viewModel,
                currentOnNavigateUser = currentOnNavigateUser,
                pendingRecognition = pendingRecognition,
                pendingFeedback = pendingFeedback,
                retryState = retryState,
            ),
        )
    }

    BackHandler(onBack = onClose)

    Box(modifier = Modifier.fillMaxSize()) {
        // The preview and overlay exist only while permission is Granted; Checking shows nothing,
        // and any other status shows the permission text.
        if (QrPermissionChecks.isScannerContent(
                if (permissionState.value.status == CameraPermissionStatus.Granted) {
                    QrScannerPermissionContent.Scanner
                } else {
                    QrScannerPermissionContent.Denied
                },
            )
        ) {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { viewContext ->
                    PreviewView(viewContext).also { previewView ->
                        bindQrCamera(
                            context = viewContext,
                            lifecycleOwner = lifecycleOwner,
                            previewView = previewView,
                            analyzer = QrFrameAnalyzer(analysisStopped, inputCoordinator, resultGate, barcodeScanner) { recognition, rawValue ->
                                ContextCompat.getMainExecutor(viewContext).execute {
                                    if (rawValue != null) haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                                    handleDecodedText(recognition, rawValue)
                                }
                            },
                            analysisExecutor = analysisExecutor,
                        )
                    }
                },
            )
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen),
                onDraw = QrScanFrameOverlay,
            )
        } else if (permissionState.value.status != CameraPermissionStatus.Checking) {
            Text(
                text = "需要相机权限才能扫描二维码",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 15.sp,
            )
        }
        Text(
            text = "关闭",
            modifier = Modifier
                .statusBarsPadding()
                .padding(16.dp)
                .clickable(onClick = onClose),
            color = Color.White,
            fontSize = 16.sp,
        )
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 40.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "我的二维码",
                    modifier = Modifier.clickable(onClick = onOpenIdentity),
                    color = Color.White,
                    fontSize = 14.sp,
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "相册",
                    modifier = Modifier.clickable {
                        // The picker opens only when the coordinator grants an attempt; otherwise
                        // the tap does nothing.
                        val attempt = inputCoordinator.tryBeginPickerAttempt() ?: return@clickable
                        activePickerAttempt.set(attempt)
                        galleryLauncher.launch("image/*")
                    },
                    color = Color.White,
                    fontSize = 14.sp,
                )
            }
        }
    }
}

/**
 * Reads camera frames while the scanner has no other work: each frame takes a recognition lease,
 * and the first barcode text of the frame (or null) is handed on with it.
 */
@OptIn(ExperimentalGetImage::class)
private class QrFrameAnalyzer(
    private val analysisStopped: AtomicBoolean,
    private val inputCoordinator: QrInputCoordinator<Uri>,
    private val resultGate: QrScanResultGate,
    private val scanner: com.google.mlkit.vision.barcode.BarcodeScanner,
    private val onFrameResult: (QrRecognitionHandle<QrRecognitionLease>, String?) -> Unit,
) : ImageAnalysis.Analyzer {
    /**
     * The proxy is always closed once: right away when no lease is taken, because analysis stopped
     * or the frame has no image, and otherwise in the completion listener. A failed decode reports
     * null, so handleDecodedText cancels both leases.
     */
    override fun analyze(proxy: androidx.camera.core.ImageProxy) {
        val mediaImage = proxy.image
        val recognition = if (analysisStopped.get() || mediaImage == null) null else acquireCameraRecognition(resultGate, inputCoordinator)
        if (recognition == null) {
            proxy.close()
            return
        }
        scanner.process(InputImage.fromMediaImage(mediaImage!!, proxy.imageInfo.rotationDegrees))
            .addOnSuccessListener { barcodes -> onFrameResult(recognition, barcodes.firstOrNull()?.rawValue) }
            .addOnFailureListener { onFrameResult(recognition, null) }
            .addOnCompleteListener { proxy.close() }
    }
}

private fun bindQrCamera(
    context: Context,
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    previewView: PreviewView,
    analyzer: ImageAnalysis.Analyzer,
    analysisExecutor: java.util.concurrent.Executor,
) {
    val providerFuture = ProcessCameraProvider.getInstance(context)
    // Binding waits until the provider future completes on the main executor; if getting the
    // provider fails, nothing is bound.
    providerFuture.addListener({
        val provider = runCatching { providerFuture.get() }.getOrNull() ?: return@addListener
        val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .also { it.setAnalyzer(analysisExecutor, analyzer) }
        runCatching {
            // Everything already bound is unbound first, so only this preview and analysis use the
            // camera; runCatching swallows a binding failure.
            provider.unbindAll()
            provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        }
    }, ContextCompat.getMainExecutor(context))
}

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity, and returns
 * null when the chain ends first.
 */
private fun Context.findHostActivity(): Activity? {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/** The picture the gallery picker returned, as ML Kit reads it. */
fun createInputImageFromUri(context: Context, uri: Uri): InputImage = InputImage.fromFilePath(context, uri)

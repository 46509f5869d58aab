/*
 * Shows a full-screen, swipeable set of images in which each page first draws a cached preview and
 * then switches to the full image once it loads, which also turns on pinch zoom, double-tap zoom
 * and panning. ImageDetailScreen puts one ZoomableImage on each HorizontalPager page, reports page
 * changes and long presses to ImageSaveViewModel, and answers its events with permission requests
 * and toasts. ZoomableImage keeps scale and offset in two Animatables that the tap detector and
 * handleZoomGestures both write. computeImageRect and computeZoomOffset turn the fitted image size
 * into the pan limits that every offset write is clamped to. ImageSaveMenu shows a bottom sheet
 * and runs the chosen action only after the sheet has finished hiding.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.Manifest
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.torlavel.social.R
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.AiTestVisualObservation
import com.torlavel.social.theme.DialogBackground
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.ui.semantics.v330TestTagsAsResourceId
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlinx.coroutines.flow.first

/**
 * Applies scale and offset at once, without animation, clamping each offset axis to plus or minus
 * bounds; callers compute bounds for newScale so the offset fits the new zoom, e.g. bounds (100,
 * 0) turn a requested (150, 20) into (100, 0).
 */
private suspend fun snapScaleAndOffset(
    scale: Animatable<Float, AnimationVector1D>,
    newScale: Float,
    offset: Animatable<Offset, AnimationVector2D>,
    newOffset: Offset,
    bounds: Offset,
) {
    scale.snapTo(newScale)
    offset.snapTo(
        Offset(
            newOffset.x.coerceIn(-bounds.x, bounds.x),
            newOffset.y.coerceIn(-bounds.y, bounds.y),
        )
    )
}

/**
 * Adds one pointer move to the current offset and clamps it to the limits for the current scale,
 * recomputed on every call so a new container size is used.
 */
private suspend fun panWithinBounds(
    scale: Animatable<Float, AnimationVector1D>,
    originPainter: AsyncImagePainter,
    offset: Animatable<Offset, AnimationVector2D>,
    delta: Offset,
    containerSize: MutableState<IntSize>,
) {
    val bounds = computeZoomOffset(scale.value, originPainter, containerSize.value)
    val newOffset = offset.value + delta
    offset.snapTo(
        Offset(
            newOffset.x.coerceIn(-bounds.x, bounds.x),
            newOffset.y.coerceIn(-bounds.y, bounds.y),
        )
    )
}

/**
 * Handles pinch-to-zoom and, once zoomed in, panning. A horizontal drag at scale 1
 * is left unhandled so that it reaches the parent.
 */
private suspend fun androidx.compose.ui.input.pointer.AwaitPointerEventScope.handleZoomGestures(
    scale: Animatable<Float, AnimationVector1D>,
    offset: Animatable<Offset, AnimationVector2D>,
    originPainter: AsyncImagePainter,
    scope: CoroutineScope,
    containerSize: MutableState<IntSize>,
) {
    // Each outer pass handles one gesture, from the first finger down until that finger lifts or
    // the drag is handed back, and resets all per-gesture state.
    while (true) {
        // requireUnconsumed = false lets this loop see downs the tap detector has already
        // consumed, so both detectors read the same touches.
        val down = awaitFirstDown(requireUnconsumed = false)
        val downId = down.id
        val viewConfiguration = this.viewConfiguration
        val touchSlop = viewConfiguration.touchSlop
        // Holds the total one-finger movement on both axes since the down, compared against the
        // touch slop.
        var verticalDrag = Offset.Zero
        var gestureStartScale = scale.value
        var gestureStartOffset = offset.value
        var gestureStartSpread = 0f
        var gestureStartMidPoint = Offset.Zero
        val gestureStarted = false
        val isPanningLocal = false
        var localIsZoomGesture = gestureStarted
        var verticalDragActive = isPanningLocal
        var panningActive = verticalDragActive

        pointerLoop@ while (true) {
            val event = awaitPointerEvent()
            val pressed = event.changes.filter { it.pressed }

            // With fewer than two fingers pressed any pinch ends, so a second finger placed again
            // captures a fresh start spread and midpoint instead of jumping.
            if (pressed.size < 2) {
                localIsZoomGesture = false
                val change = event.changes.firstOrNull { it.id == downId }
                // The gesture ends when the first finger lifts or is missing from the event;
                // another finger still held does not keep it going.
                if (change == null || !change.pressed) {
                    break@pointerLoop
                }
                val pan = change.positionChange()
                verticalDrag += pan
                if (!verticalDragActive) {
                    // Below the slop nothing is consumed, so taps and long presses still reach
                    // detectTapGestures.
                    if (verticalDrag.getDistance() < touchSlop) {
                        continue@pointerLoop
                    }
                    val isHorizontal = kotlin.math.abs(verticalDrag.x) > kotlin.math.abs(verticalDrag.y)
                    // At scale 1 a mostly horizontal drag is abandoned without consuming, letting
                    // the pager turn the page; a drag of (12, 3) past slop leaves here, while (3,
                    // 12) goes on.
                    if (scale.value == 1f && isHorizontal) {
                        break@pointerLoop
                    }
                    verticalDragActive = true
                    panningActive = true
                }
                // Moves are applied and consumed only while zoomed in; at scale 1 a vertical drag
                // is tracked but left unconsumed.
                if (panningActive && scale.value > 1f) {
                    // snapTo suspends, so the write is launched on the composable's scope while
                    // this loop keeps reading events.
                    scope.launch { panWithinBounds(scale, originPainter, offset, pan, containerSize) }
                    change.consume()
                }
            } else {
                // Only the first two pressed pointers count; any third finger is ignored.
                val p0 = pressed[0].position
                val p1 = pressed[1].position
                val currentSpread = (p0 - p1).getDistance()
                val currentMidPoint = (p0 + p1) / 2f

                // Start values are captured once per two-finger contact; scale then comes from the
                // ratio to this start spread rather than frame to frame, so rounding does not
                // build up.
                if (!localIsZoomGesture) {
                    gestureStartScale = scale.value
                    gestureStartOffset = offset.value
                    gestureStartSpread = currentSpread
                    gestureStartMidPoint = currentMidPoint
                    localIsZoomGesture = true
                }

                // Starting at scale 1.5 with fingers 200 px apart, spreading to 400 px gives 3.0;
                // the result is held between 1 and 5.
                val newScale = (gestureStartScale * (currentSpread / gestureStartSpread)).coerceIn(1f, 5f)
                val panDuringZoom = currentMidPoint - gestureStartMidPoint
                // Midpoint travel is scaled by newScale / gestureStartScale, so moving the
                // midpoint 40 px while going from scale 2 to 3 adds 60 px to the start offset.
                val newOffset = gestureStartOffset + panDuringZoom * newScale / gestureStartScale
                val bounds = computeZoomOffset(newScale, originPainter, containerSize.value)

                scope.launch { snapScaleAndOffset(scale, newScale, offset, newOffset, bounds) }
                // Consuming every change keeps the pager from also scrolling during a pinch.
                event.changes.forEach { it.consume() }
            }
        }
    }
}

const val KEY_IMAGE_LIST = "image_list"
const val KEY_PLACEHOLDER_LIST = "placeholder_list"
const val KEY_INITIAL_PAGE = "initial_Page"

/**
 * Draws one image that can be zoomed and panned once its full version loads; a single tap calls
 * onClick, and a long press calls onLongPress only after the full image is ready.
 */
@Composable
fun ZoomableImage(
    imageUrl: String,
    placeHolder: String? = null,
    onClick: () -> Unit,
    onLongPress: () -> Unit = {},
) {
    // Coroutines launched from the pointer handlers run here and are cancelled when this page
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Remembered per page, so zoom survives recomposition; 1 means unzoomed, and the offset is a
    // pixel translation from the centred position.
    val scale = remember { Animatable(1f) }
    val offset = remember { Animatable(Offset.Zero, Offset.VectorConverter) }

    // The long-lived pointerInput block reads the latest onLongPress through this without
    // restarting when the caller passes a new lambda.
    val currentOnLongPress by rememberUpdatedState(onLongPress)

    //用来布局图片大小
    val containerSize = remember { mutableStateOf(IntSize.Zero) }

    // The screen's pixel size becomes the decode size of the full image request below.
    val displayMetrics = LocalContext.current.resources.displayMetrics
    val screenWidth = displayMetrics.widthPixels
    val screenHeight = displayMetrics.heightPixels

    val context = LocalContext.current

    // The preview request uses the placeholder URL as both its data and its placeholder
    // memory-cache key, so a bitmap already cached under that key can be shown while it runs.
    val request2 =
        ImageRequest
            .Builder(context)
            .data(placeHolder)
            .placeholderMemoryCacheKey(placeHolder)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .scale(Scale.FIT)
            .allowHardware(false)
            .crossfade(false)
            .build()

    /**
     * painter2 是底下的列表页 那份原先加载成功了的图片缓存的预览图
     */
    val painter2 =
        rememberAsyncImagePainter(
            request2,
        )

    // 原始图
    val request =
        ImageRequest
            .Builder(context)
            .data(imageUrl)
            .size(screenWidth, screenHeight) // 传递屏幕尺寸，Coil自动处理采样率
            .scale(Scale.FIT)
            .crossfade(false)
            .build()

    // The state of this painter decides which painter is drawn and whether zoom gestures are
    // installed.
    val painter =
        rememberAsyncImagePainter(
            request,
        )

    // 原图加载成功前先显示占位图
    val isOriginSuccess = painter.state is AsyncImagePainter.State.Success
    // Until the full image succeeds the preview is drawn; if the full image fails, the preview
    // stays and zooming stays off.
    val displayPainter = if (isOriginSuccess) painter else painter2

    // 手势处理 (缩放手势只在原图加载完成后处理)
    val modifier =
        Modifier
            .fillMaxSize()
            .onSizeChanged { containerSize.value = it }
            .graphicsLayer {
            }.pointerInput(isOriginSuccess) {
                // Lives inside the pointerInput block, so it resets whenever the block restarts;
                // taps within 500 ms of the last handled tap are dropped.
                var lastTapTime = 0L
                // Because onDoubleTap is set, a single tap is reported only after the double-tap
                // timeout passes.
                detectTapGestures(
                    onDoubleTap = {
                        if (isOriginSuccess) {
                            scope.launch {
                                // Toggles between 1 and 2: any zoom above 1, such as a pinch to 4,
                                // goes back to 1.
                                val targetScale = if (scale.value > 1f) 1f else 2f
                                // Limits are taken for the target scale so the offset animates
                                // into the range that scale allows; for a fitted image at scale 1
                                // both limits are 0, so the offset returns to zero.
                                val bounds = computeZoomOffset(targetScale, painter, containerSize.value)
                                // Scale animates in a child coroutine, running alongside the
                                // offset animation rather than before it.
                                launch { scale.animateTo(targetScale) }
                                offset.animateTo(
                                    Offset(
                                        offset.value.x.coerceIn(-bounds.x, bounds.x),
                                        offset.value.y.coerceIn(-bounds.y, bounds.y),
                                    ),
                                )
                            }
                        }
                    },
                    onLongPress = { if (isOriginSuccess) currentOnLongPress.invoke() }, // 长按事件
                    onTap = {
                        // 单击
                        val now = System.currentTimeMillis()
                        if (now - lastTapTime > 500L) {
                            lastTapTime = now
                            onClick.invoke()
                        }
                    },
                )
            }.pointerInput(isOriginSuccess) {
                // No zoom handling exists before the full image loads; keying on isOriginSuccess
                // restarts this block once loading finishes.
                if (!isOriginSuccess) return@pointerInput
                // Taps pass through: a one-finger drag pans only past the touch slop once zoomed in,
                // and only two fingers zoom, so the tap detector above still sees taps and long
                // presses.
                awaitPointerEventScope { handleZoomGestures(scale, offset, painter, scope, containerSize) }
            }

    // The Box carries the gesture modifiers and the measured size that feeds containerSize.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = displayPainter,
            contentDescription = null,
            modifier =
                Modifier
                    .fillMaxSize()
                    .then(if (isOriginSuccess) Modifier.testTag("v330_image_detail_original_ready") else Modifier)
                    .padding(horizontal = if (scale.value == 1f) 5.dp else 0.dp)
                    .graphicsLayer {
                        // Scale applies about the layer's centre and translation is in pixels,
                        // matching computeZoomOffset, which allows half the overflow on each side.
                        scaleX = scale.value
                        scaleY = scale.value
                        translationX = offset.value.x
                        translationY = offset.value.y
                    },
            contentScale = ContentScale.Fit,
        )
        // A dimmed loading indicator sits over the preview until the full image is ready.
        if (!isOriginSuccess) {
            CommonLoading(
                Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color.Black.copy(alpha = 0.3f)),
            )
        }
    }
}

/**
 * Full-screen pager over imageUrls starting at initialPage; tapping any page pops the back stack,
 * and saving is driven by ImageSaveViewModel state and events.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
internal fun ImageDetailScreen(
    navController: NavController,
    imageUrls: List<String>,
    placeholders: List<String> = emptyList(),
    initialPage: Int = 0,
    imageSaveViewModel: ImageSaveViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val imageSaveState by imageSaveViewModel.state.collectAsState()
    // pageCount reads imageUrls.size through a lambda; an empty list gives a pager with no pages.
    val pagerState =
        rememberPagerState(
            initialPage = initialPage,
            pageCount = { imageUrls.size },
        )
    // The legacy permission result goes straight to the view model's onLegacyPermissionResult.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
            imageSaveViewModel::onLegacyPermissionResult,
        )

    // Collects one-time events for as long as the screen is composed, restarting if the view model
    // or context changes.
    LaunchedEffect(imageSaveViewModel, context) {
        imageSaveViewModel.events.collect { event ->
            when (event) {
                ImageSaveEvent.RequestPermission -> {
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                ImageSaveEvent.SaveSucceeded -> {
                    Toast.makeText(context, context.getString(R.string.image_save_success), Toast.LENGTH_SHORT).show()
                }
                ImageSaveEvent.SaveFailed -> {
                    Toast.makeText(context, context.getString(R.string.common_save_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Reports the current page once on entry and again each time it changes.
    LaunchedEffect(pagerState.currentPage) {
        imageSaveViewModel.onPageChanged(pagerState.currentPage)
    }

    // Records the menu as shown or hidden each time visibility flips, plus once when the screen
    // opens.
    LaunchedEffect(
        key1 = imageSaveState.isMenuVisible,
    ) {
        AiTestTimelineRecorder.record(
            "image_save",
            "menu",
            if (imageSaveState.isMenuVisible) "shown" else "hidden",
        )
    }

    // Only internal builds collect the active session; otherwise it is null.
    val isAiTestEnabled = AnalyticsSchema.isInternalBuild()
    val activeSession =
        if (isAiTestEnabled) AiTestTimelineRecorder.activeSession.collectAsState().value else null
    val isVisualObservationActive = AiTestVisualObservation.isActive(activeSession, isAiTestEnabled)
    // Visual observation runs only when some URL carries this prefix.
    val isVisualGridTarget = imageUrls.any { it.startsWith("mf_320_visual_grid_") }
    LaunchedEffect(isVisualObservationActive, isVisualGridTarget, pagerState.currentPage, imageUrls.size) {
        if (isVisualObservationActive && isVisualGridTarget) {
            // One-based page number kept only for 1 to 9, so the tenth page (index 9) is recorded
            // as "invalid".
            val pageNumber = (pagerState.currentPage + 1).takeIf { it in 1..9 }
            AiTestTimelineRecorder.record(
                "visual",
                "image_viewer",
                pageNumber?.let { "index_$it" } ?: "invalid",
            )
        }
    }
    Scaffold(
        modifier = Modifier.pageSemantics("page:image-detail").v330TestTagsAsResourceId(),
        containerColor = Color.Black,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding).navigationBarsPadding()) {
            // Each page gets its own ZoomableImage, so zoom state is kept per page.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                ZoomableImage(
                    imageUrl = imageUrls[page],
                    placeHolder = placeholders.getOrNull(page),
                    onClick = {
                        navController.popBackStack()
                    },
                    onLongPress = OriginalLongPressAction(imageUrls, page, imageSaveViewModel, pagerState),
                )
            }
            // Drawn over the pager in the same Box; its visibility comes from view model state.
            ImageSaveMenu(
                expanded = imageSaveState.isMenuVisible,
                onDismissRequest = { imageSaveViewModel.onMenuDismissed() },
                onSave = SaveActionClick(imageSaveViewModel, pagerState, context),
            )

            // The counter shows only for two or more images, e.g. "2 / 5".
            if (imageUrls.size > 1) {
                Text(
                    text = "${pagerState.currentPage + 1} / ${imageUrls.size}",
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier =
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(16.dp)
                            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
        }
    }
}

/**
 * Nothing is composed while collapsed, which also drops remembered state, so each opening starts
 * with no committed action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImageSaveMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    onSave: () -> Unit,
) {
    if (!expanded) return

    // skipPartiallyExpanded opens the sheet straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val currentOnSave by rememberUpdatedState(onSave)
    val currentOnDismissRequest by rememberUpdatedState(onDismissRequest)
    // Holds the first action chosen; once set, later taps and dismissals are ignored.
    var committedTerminalAction by remember { mutableStateOf<ImageSaveSheetTerminalAction?>(null) }

    // Restarts when an action is committed, waits until isVisible turns false, which is after the
    // hide animation, and only then runs the matching callback.
    LaunchedEffect(sheetState, committedTerminalAction) {
        val action = committedTerminalAction ?: return@LaunchedEffect
        // 等弹窗收起后再执行对应的操作
        snapshotFlow { sheetState.isVisible }
            .first { isVisible -> !isVisible }
        when (action) {
            ImageSaveSheetTerminalAction.Save -> currentOnSave()
            ImageSaveSheetTerminalAction.Dismiss -> currentOnDismissRequest()
            else -> Unit
        }
    }

    // Records the action, then starts hiding the sheet; the effect above runs the callback once
    // hiding ends.
    val commitTerminalAction: (ImageSaveSheetTerminalAction) -> Unit = commitAction@{ terminalAction ->
        if (committedTerminalAction != null) return@commitAction
        committedTerminalAction = terminalAction
        scope.launch {
            sheetState.hide()
        }
    }

    // A back press or scrim tap reaches onDismissRequest and is treated like Cancel.
    ModalBottomSheet(
        onDismissRequest = { commitTerminalAction(ImageSaveSheetTerminalAction.Dismiss) },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        scrimColor = Color.Black.copy(alpha = 0.6f),
        dragHandle = null,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .testTag("v330_image_save_sheet")
                    .navigationBarsPadding()
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .background(
                        color = DialogBackground,
                        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                    ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            ImageSaveSheetRow(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .testTag("v330_image_save_action")
                        .height(72.dp),
                onClick = { commitTerminalAction(ImageSaveSheetTerminalAction.Save) },
            ) {
                Text(text = "Save", color = Color.White)
            }
            // A thin, nearly transparent strip separates the two rows.
            Box(modifier = Modifier.fillMaxWidth().height(4.dp).background(Color(0x05FFFFFF)))
            ImageSaveSheetRow(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .testTag("v330_image_save_cancel")
                        .height(height = 76.dp),
                onClick = { commitTerminalAction(ImageSaveSheetTerminalAction.Dismiss) },
            ) {
                Text(text = "Cancel", color = Color.White)
            }
        }
    }
}

/**
 * A clickable column that centres its content; clicks go through
 * clickableWithoutDoubleClickNoIndication.
 */
@Composable
fun ImageSaveSheetRow(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(
        modifier =
            modifier.clickableWithoutDoubleClickNoIndication(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        content()
    }
}

/**
 * Gives the rectangle the image fills under ContentScale.Fit, centred in the viewport: a 2000×1000
 * image in a 1000×1500 viewport has ratio 2 > 0.67, so drawH = 500, top = 500 and the rect is (0,
 * 500, 1000, 1000).
 */
fun computeImageRect(
    painter: AsyncImagePainter,
    viewportSize: IntSize,
): Rect {
    val intrinsic = painter.intrinsicSize
    val vw = viewportSize.width.toFloat()
    val vh = viewportSize.height.toFloat()
    // With no usable intrinsic size the whole viewport is treated as the image.
    if (intrinsic == Size.Unspecified || intrinsic.width <= 0 || intrinsic.height <= 0) {
        return Rect(0f, 0f, vw, vh)
    }
    val imgRatio = intrinsic.width / intrinsic.height
    val viewportRatio = vw / vh
    return if (imgRatio > viewportRatio) {
        // Fit 宽度
        val drawH = vw / imgRatio
        val top = (vh - drawH) / 2f
        Rect(0f, top, vw, top + drawH)
    } else {
        // Fit 高度
        val drawW = vh * imgRatio
        val left = (vw - drawW) / 2f
        Rect(left, 0f, left + drawW, vh)
    }
}

/**
 * Returns how far the image may shift on each axis at this scale. Using the rect above at scale 2,
 * it is 2000×1000, so x may move ±500 and y not at all. Before the container is measured its size
 * is zero, both limits are 0, and the offset stays at zero.
 */
fun computeZoomOffset(
    scale: Float,
    painter: AsyncImagePainter,
    viewportSize: IntSize,
): Offset {
    val imageRect = computeImageRect(painter, viewportSize)

    // 放大后的画面长宽
    val scaledWidth = imageRect.width * scale
    val scaledHeight = imageRect.height * scale

    // 视图窗口
    val viewW = viewportSize.width.toFloat()
    val viewH = viewportSize.height.toFloat()

    // 当 scaledWidth > 视图宽时，大于视图宽的那部分可以左右各滑动 (scaledWidth - viewW) / 2
    val maxOffsetX = (scaledWidth - viewW).coerceAtLeast(0f) / 2f
    val maxOffsetY = (scaledHeight - viewH).coerceAtLeast(0f) / 2f

    return Offset(maxOffsetX, maxOffsetY)
}

/*
 * Lays out a moment's images as a grid of fixed-size tiles and loads each tile's thumbnail lazily.
 * MomentImageList picks the column count and the width to use, MomentImageGrid sizes each tile and
 * shares a loading gate and a pulse animation among them, and MomentImage loads, caches and draws
 * one tile. Loading can be held back by a caller-supplied State<Boolean>. It starts only after
 * that flag has stayed false for MOMENT_IMAGE_IDLE_LOAD_DELAY_MS. In internal builds with an
 * active session, the grid also reports tile bounds and records whether the layout matches the
 * expected grid and how each image load ends.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.navigation.NavController
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.AiTestVisualBounds
import com.torlavel.social.debug.AiTestVisualObservation
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import app.social.model.Image as ImageInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import coil.Coil

/**
 * Gap between tiles both across and down. The tile sizing below subtracts twice this value from
 * the row width, because a three-column row has two gaps.
 */
internal val MOMENT_IMAGE_SPACING_DP = 6.dp
/**
 * How long the defer flag must stay false without changing before loading starts. This is applied
 * through debounce in awaitMomentImageLoadIdle.
 */
const val MOMENT_IMAGE_IDLE_LOAD_DELAY_MS = 400L

@Composable
fun MomentImageList(
    imageList: List<ImageInfo>,
    navController: NavController,
    onImageClick: (Int, List<ImageInfo>) -> Unit = { _, _ -> },
    onBeforeImageNavigation: () -> Boolean = { true },
    onLongPress: () -> Unit = {},
    imageContentDescription: String? = null,
    indexedImageContentDescription: ((Int) -> String)? = null,
    knownContentWidth: Dp? = null,
    deferInitialLoadWhile: State<Boolean>? = null,
    initialLoadOwnerKey: Any? = null,
    useExactSizeMemoryCacheKey: Boolean = false
) {
    // Diagnostics are gated on the internal build first, so other builds never collect the
    // recorder's session flow and never activate observation.
    val internalVisualDiagnostics = AnalyticsSchema.isInternalBuild()
    val activeSession: String? = if (internalVisualDiagnostics) {
        AiTestTimelineRecorder.activeSession.collectAsState().value
    } else {
        null
    }
    val visualObservationActive =
        AiTestVisualObservation.isActive(activeSession, internalVisualDiagnostics)
    // Grid-layout checking runs only when every thumbnail URL carries this prefix. An empty list
    // never qualifies.
    val visualGridCoverage = imageList.isNotEmpty() &&
            imageList.all { it.thumbUrl.startsWith("mf_320_visual_grid_") }
    // One image gets a single large tile and four images get a 2x2 grid. Any other count uses
    // three columns, so two images sit in one row and five images fill rows of 3 and 2.
    val columnCount = when (imageList.size) {
        1 -> 1
        4 -> 2
        else -> 3
    }
    // Local composable so both width branches below pass identical arguments and differ only in
    // the width they supply.
    @Composable
    fun renderGrid(contentWidthDp: Float) {
        MomentImageGrid(
            imageList = imageList,
            navController = navController,
            onImageClick = onImageClick,
            onBeforeImageNavigation = onBeforeImageNavigation,
            onLongPress = onLongPress,
            imageContentDescription = imageContentDescription,
            indexedImageContentDescription = indexedImageContentDescription,
            gridItemSpan = columnCount,
            totalWidthDp = contentWidthDp,
            deferInitialLoadWhile = deferInitialLoadWhile,
            initialLoadOwnerKey = initialLoadOwnerKey,
            useExactSizeMemoryCacheKey = useExactSizeMemoryCacheKey,
            observeVisualIntermediate = visualObservationActive,
            observeVisualGridLayout = visualObservationActive && visualGridCoverage
        )
    }

    // A positive known width skips BoxWithConstraints and its extra measurement. A null or zero
    // width falls back to measuring the available width.
    if (knownContentWidth != null && knownContentWidth > 0.dp) {
        renderGrid(knownContentWidth.value)
    } else {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            renderGrid(maxWidth.value)
        }
    }
}

/**
 * Sizes every tile from totalWidthDp and gridItemSpan and emits rows of MomentImage. It owns the
 * shared loading gate and the pulse state, and in observation mode it collects per-index window
 * bounds to judge the finished layout.
 */
@Composable
private fun MomentImageGrid(
    imageList: List<ImageInfo>,
    navController: NavController,
    onImageClick: (Int, List<ImageInfo>) -> Unit,
    onBeforeImageNavigation: () -> Boolean,
    onLongPress: () -> Unit,
    imageContentDescription: String?,
    indexedImageContentDescription: ((Int) -> String)?,
    gridItemSpan: Int,
    totalWidthDp: Float,
    deferInitialLoadWhile: State<Boolean>?,
    initialLoadOwnerKey: Any?,
    useExactSizeMemoryCacheKey: Boolean,
    observeVisualIntermediate: Boolean,
    observeVisualGridLayout: Boolean
) {
    val density = LocalDensity.current
    // A single transition serves every tile in this grid, so all placeholders pulse in step.
    val infiniteTransition = rememberInfiniteTransition(label = "thumbPulse")
    // breathing highlight for the placeholder state while the thumbnail loads
    val placeholderPulseAlpha = infiniteTransition.animateFloat(
        initialValue = 0.05f,
        targetValue = 0.02f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulseAlpha"
    )
    // Starts true unless the defer flag is true right now. It is saveable, so a started load stays
    // started across recreation, and it resets only when initialLoadOwnerKey changes.
    val imageLoadingStarted = rememberSaveable(initialLoadOwnerKey) {
        mutableStateOf(deferInitialLoadWhile?.value != true)
    }
    // The state map is kept per imageList, so bounds from a previous list never mix with the
    // current one.
    val visualBoundsByIndex = if (observeVisualGridLayout) {
        remember(imageList) { mutableStateMapOf<Int, AiTestVisualBounds>() }
    } else {
        null
    }
    // Reading the state map here subscribes this composition to it. Each new tile bound yields a
    // new snapshot, and that restarts the effect below.
    val visualBoundsSnapshot = visualBoundsByIndex?.toMap()
    if (observeVisualGridLayout && visualBoundsByIndex != null && visualBoundsSnapshot != null) {
        // Keyed on the snapshot, so every bounds change cancels the pending check and starts a
        // fresh one.
        LaunchedEffect(imageList.size, visualBoundsSnapshot) {
            // Waits until every index has reported bounds. Until then no label is recorded.
            if (visualBoundsSnapshot.size != imageList.size) return@LaunchedEffect
            delay(160L)
            // After 160 ms the live map must still equal the snapshot. If a tile moved in the
            // meantime, this run gives up and the run for the newer snapshot does the work.
            if (visualBoundsSnapshot != visualBoundsByIndex.toMap()) return@LaunchedEffect
            val count = imageList.size
            val bounds = imageList.indices.mapNotNull { visualBoundsSnapshot[it] }
            // The label suffix is clamped, so a count of 0 yields invalid_1 and a count of 12
            // yields invalid_9.
            val countLabel = if (count in 1..9) "count_$count" else "invalid"
            val layoutLabel = when {
                // The checks run in order, and the first failure decides the label: missing
                // bounds, an empty or inverted rect, overlapping tiles, or a size mismatch against
                // the first tile.
                count !in 1..9 || bounds.size != count -> "invalid_${count.coerceIn(1, 9)}"
                bounds.any { it.right <= it.left || it.bottom <= it.top } ->
                    "invalid_${count.coerceIn(1, 9)}"
                // Two tiles count as overlapping only if they intersect by more than the tolerance
                // on both axes. Edges touching within 2.5 px are allowed.
                bounds.pairwiseCombinations().any { (first, second) ->
                    first.left < second.right - VISUAL_BOUNDS_TOLERANCE_PX &&
                        first.right > second.left + VISUAL_BOUNDS_TOLERANCE_PX &&
                        first.top < second.bottom - VISUAL_BOUNDS_TOLERANCE_PX &&
                        first.bottom > second.top + VISUAL_BOUNDS_TOLERANCE_PX
                } -> "invalid_${count.coerceIn(1, 9)}"
                // Every tile must match the first tile's width and height within the tolerance.
                bounds.any { bound ->
                    val first = bounds.first()
                    val widthPx = first.right - first.left
                    val heightPx = first.bottom - first.top
                    kotlin.math.abs((bound.right - bound.left) - widthPx) > VISUAL_BOUNDS_TOLERANCE_PX ||
                        kotlin.math.abs((bound.bottom - bound.top) - heightPx) > VISUAL_BOUNDS_TOLERANCE_PX
                } -> "invalid_${count.coerceIn(1, 9)}"
                else -> {
                    val columns = when (count) {
                        1 -> 1
                        4 -> 2
                        else -> 3
                    }
                    // Sorting by top and then left lets groupRowsByTop split rows in a single
                    // pass.
                    val rows = bounds.sortedWith(
                        compareBy<AiTestVisualBounds> { it.top }.thenBy { it.left }
                    ).groupRowsByTop(tolerancePx = VISUAL_BOUNDS_TOLERANCE_PX)
                    // This is the ceiling of count/columns. For example, 5 images at 3 columns
                    // give (5+2)/3 = 2 rows, and 4 images at 2 columns give 2 rows.
                    val expectedRowCount = (count + columns - 1) / columns
                    if (rows.size != expectedRowCount) {
                        "invalid_${count.coerceIn(1, 9)}"
                    } else {
                        // Tracks how many tiles earlier rows used. Each row must hold min(columns,
                        // remaining) tiles, so 5 images need rows of 3 then 2.
                        var firstIndex = 0
                        val rowsFollowGrid = rows.all { rowBounds ->
                            val expectedSize = minOf(columns, count - firstIndex)
                            firstIndex += expectedSize
                            rowBounds.size == expectedSize &&
                                rowBounds.sortedBy { it.left }.zipWithNext().all { (first, second) ->
                                    second.left >= first.right - VISUAL_BOUNDS_TOLERANCE_PX &&
                                        kotlin.math.abs(second.top - first.top) <= VISUAL_BOUNDS_TOLERANCE_PX
                                }
                        }
                        // valid_N needs every row to have the right size, with tiles ordered left
                        // to right without overlap and with tops aligned within the tolerance.
                        if (rowsFollowGrid) "valid_$count" else "invalid_${count.coerceIn(1, 9)}"
                    }
                }
            }
            AiTestTimelineRecorder.record("visual", "image_grid", countLabel)
            AiTestTimelineRecorder.record("visual", "image_grid_layout", layoutLabel)
        }
    }
    // The effect is only composed while loading is gated. Once the gate is open, nothing is
    // relaunched even if the defer flag turns true again.
    if (!imageLoadingStarted.value) {
        LaunchedEffect(initialLoadOwnerKey, deferInitialLoadWhile) {
            // snapshotFlow emits the current idle value first and then each change.
            // awaitMomentImageLoadIdle resumes once idle has held steady for the debounce window.
            val resourceIdle = snapshotFlow {
                deferInitialLoadWhile?.value != true
            }
            awaitMomentImageLoadIdle(resourceIdle)
            imageLoadingStarted.value = true
        }
    }
    // chunked keeps order, so rowIndex * gridItemSpan + colIndex below recovers each image's
    // position in imageList for clicks and bounds.
    val rows = remember(imageList, gridItemSpan) { imageList.chunked(gridItemSpan) }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(MOMENT_IMAGE_SPACING_DP)
    ) {
        rows.forEachIndexed { rowIndex, rowImages ->
            Row(horizontalArrangement = Arrangement.spacedBy(MOMENT_IMAGE_SPACING_DP)) {
                rowImages.forEachIndexed { colIndex, image ->
                    val index = rowIndex * gridItemSpan + colIndex
                    // The size is computed once per image, width and span. The pixel dimensions
                    // are converted to dp with the current density before comparing.
                    val (width, height) = remember(image, totalWidthDp, gridItemSpan) {
                        val originalWidth = with(density) { image.width.toDp() }
                        val originalHeight = with(density) { image.height.toDp() }
                        val spacingTotal = MOMENT_IMAGE_SPACING_DP * 2
                        // A single image is capped at 60% of the width. For a width of 360 dp that
                        // is 216 dp.
                        val singleMaxWidth = Dp(totalWidthDp) * 0.6f
                        if (gridItemSpan == 1) {
                            val singleImageWidthShrinkFactor = 0.82f
                            when {
                                // A square single image becomes a 216 x 216 dp tile at 360 dp
                                // width.
                                originalWidth == originalHeight -> Pair(singleMaxWidth, singleMaxWidth)
                                originalWidth > originalHeight -> {
                                    // For a landscape image, the height is the original height
                                    // scaled so the width equals singleMaxWidth. A 600 x 400 dp
                                    // image at 360 dp width gives 216/600 * 400 = 144 dp.
                                    val h = if (singleMaxWidth != originalWidth) {
                                        (singleMaxWidth / originalWidth) * originalHeight
                                    } else {
                                        originalHeight
                                    }
                                    // The height has a floor of (singleMaxWidth * 0.82 - 12 dp) /
                                    // 3. At 360 dp that is (177.12 - 12) / 3 = 55.04 dp, so the
                                    // 144 dp height above is kept and the tile is 216 x 144 dp.
                                    val w = maxOf(
                                        (singleMaxWidth * singleImageWidthShrinkFactor - spacingTotal) / 3,
                                        h,
                                    )
                                    Pair(singleMaxWidth, w)
                                }

                                else -> {
                                    // For a portrait image, the height is fixed at singleMaxWidth.
                                    // The width is scaled from the original and floored at
                                    // (singleMaxWidth * 0.82 - 12 dp) / 4, which is 41.28 dp at
                                    // 360 dp width.
                                    val w = if (singleMaxWidth != originalHeight) (singleMaxWidth / originalHeight) * originalWidth
                                    else originalWidth
                                    Pair(
                                        maxOf(
                                            (singleMaxWidth * singleImageWidthShrinkFactor - spacingTotal) / 4,
                                            w
                                        ), singleMaxWidth
                                    )
                                }
                            }
                        } else {
                            // Multi-image tiles are square and the same size whatever the image's
                            // shape. At 360 dp, (295.2 - 12) / 3 = 94.4 dp, even for 2-column
                            // layouts.
                            val w = (Dp(totalWidthDp) * 0.82f - spacingTotal) / 3
                            Pair(w, w)
                        }
                    }
                    // Every tile receives the grid's current gate value. Opening the gate
                    // recomposes all tiles at once, and each tile may still wait on
                    // deferNewPainterWhile.
                    MomentImage(
                        imageUrl = image.thumbUrl,
                        size = Pair(width, height),
                        placeholderPulseAlpha = placeholderPulseAlpha,
                        loadImage = imageLoadingStarted.value,
                        deferNewPainterWhile = deferInitialLoadWhile,
                        useExactSizeMemoryCacheKey = useExactSizeMemoryCacheKey,
                        contentDescription = imageContentDescription,
                        indexedContentDescription = indexedImageContentDescription?.invoke(index),
                        observeVisualIntermediate = observeVisualIntermediate,
                        onVisualBounds = visualBoundsByIndex?.let { boundsByIndex ->
                            { rect ->
                                boundsByIndex[index] = AiTestVisualBounds(
                                    left = rect.left,
                                    top = rect.top,
                                    right = rect.right,
                                    bottom = rect.bottom
                                )
                            }
                        },
                        onClick = {
                            if (onBeforeImageNavigation()) {
                                // The caller's callback runs before navigation. Both JSON lists
                                // keep imageList's order, so the index refers to the same image in
                                // the full-size and thumbnail lists.
                                onImageClick(index, imageList)
                                val imageListJson = GsonUtils.toJson(imageList.map { it.origUrl })
                                val placeholderListJson =
                                    GsonUtils.toJson(imageList.map { it.thumbUrl })
                                // Navigation happens only when the full-size URL list serialised
                                // to a non-null string. The callback above has already run in
                                // either case.
                                if (imageListJson != null) {
                                    navController.navigate(
                                        ImageDetailRoute(
                                            imageListJson,
                                            placeholderListJson,
                                            index
                                        )
                                    )
                                }
                            }
                        },
                        onLongPress = onLongPress
                    )
                }
            }
        }
    }
}

/**
 * Draws one fixed-size tile. It prefers a bitmap already in the image loader's memory cache and
 * otherwise builds a Coil request sized to the tile once loading is allowed. A pulsing placeholder
 * is drawn on top until a bitmap is shown.
 */
@Composable
fun MomentImage(
    imageUrl: String,
    size: Pair<Dp, Dp>,
    placeholderPulseAlpha: State<Float>,
    loadImage: Boolean = true,
    deferNewPainterWhile: State<Boolean>? = null,
    useExactSizeMemoryCacheKey: Boolean = false,
    contentDescription: String? = null,
    indexedContentDescription: String? = null,
    observeVisualIntermediate: Boolean = false,
    onVisualBounds: ((Rect) -> Unit)? = null,
    onClick: () -> Unit,
    onLongPress: () -> Unit = {}
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // The decode size is the tile size in pixels. A 94.4 dp tile at density 2 rounds to 189 px.
    val decodeWidthPx = with(density) { size.first.roundToPx() }
    val decodeHeightPx = with(density) { size.second.roundToPx() }
    // The exact-size key adds the pixel dimensions as extras, so the same URL shown at different
    // tile sizes gets separate cache entries. The plain key shares one entry per URL.
    val imageMemoryKey = remember(imageUrl, decodeWidthPx, decodeHeightPx, useExactSizeMemoryCacheKey) {
        if (useExactSizeMemoryCacheKey) {
            // key the cached bitmap by the measured tile size
            MemoryCache.Key(
                imageUrl,
                mapOf(
                    "moment_width_px" to decodeWidthPx.toString(),
                    "moment_height_px" to decodeHeightPx.toString()
                )
            )
        } else {
            MemoryCache.Key(imageUrl)
        }
    }
    // reuse a bitmap already held in Coil's memory cache before building a new request
    val memoryPainter = if (deferNewPainterWhile != null && loadImage) {
        // The cache is looked up once per key. It is only consulted when a defer flag was passed
        // and loading is allowed, so other callers always go through the request path.
        remember(context, imageMemoryKey) {
            Coil.imageLoader(context).memoryCache
                ?.get(imageMemoryKey)
                ?.bitmap
                ?.asImageBitmap()
                ?.let { BitmapPainter(it) }
        }
    } else {
        null
    }
    // Remembered per URL. It starts true only when loading is allowed, nothing defers it, and no
    // cached bitmap was found. A cached bitmap means no request is ever built for that key.
    val startAsyncPainter = remember(imageUrl) {
        mutableStateOf(loadImage && deferNewPainterWhile?.value != true && memoryPainter == null)
    }
    // Composed only while a request is still pending. It waits for idle if the defer flag is set
    // at launch, and otherwise opens at once.
    if (loadImage && memoryPainter == null && !startAsyncPainter.value) {
        LaunchedEffect(loadImage, deferNewPainterWhile) {
            if (deferNewPainterWhile?.value == true) {
                val resourceIdle = snapshotFlow {
                    deferNewPainterWhile?.value != true
                }
                awaitMomentImageLoadIdle(resourceIdle)
            }
            startAsyncPainter.value = true
        }
    }
    // The request carries the same memory key the lookup above uses, so a successful load can be
    // found by a later composition with matching size settings.
    val imageRequest = if (startAsyncPainter.value) {
        remember(imageUrl, decodeWidthPx, decodeHeightPx, imageMemoryKey) {
            ImageRequest.Builder(context).apply {
                data(imageUrl)
                memoryCacheKey(imageMemoryKey)
                size(decodeWidthPx, decodeHeightPx)
                // The image is decoded to fill the tile, and ContentScale.Crop then trims any
                // overflow.
                scale(Scale.FILL)
                crossfade(true)
                allowHardware(true)
                diskCachePolicy(CachePolicy.ENABLED)
                memoryCachePolicy(CachePolicy.ENABLED)
            }.build()
        }
    } else {
        null
    }
    // The painter exists only after the start flag flips. Before that, success stays null and the
    // placeholder shows.
    val imageLoader = imageRequest?.let { rememberAsyncImagePainter(it) }
    val success = imageLoader?.state
    // A cached bitmap wins over the async painter.
    val imagePainter = memoryPainter ?: imageLoader
    // The placeholder stays over loading and failed states. It goes away only when a cached bitmap
    // exists or the painter reports Success.
    val showPlaceholder = memoryPainter == null && success !is AsyncImagePainter.State.Success
    // Load outcomes are recorded only for URLs with this prefix while observation is on. They are
    // recorded again each time the painter state or placeholder visibility changes.
    if (observeVisualIntermediate && imageUrl.startsWith("mf_320_visual_image_failure")) {
        LaunchedEffect(success, showPlaceholder) {
            val state = when {
                success is AsyncImagePainter.State.Error && showPlaceholder -> "failed_placeholder"
                success is AsyncImagePainter.State.Error -> "failed_clear"
                success !is AsyncImagePainter.State.Success && showPlaceholder ->
                    "loading_placeholder"

                else -> "loaded"
            }
            AiTestTimelineRecorder.record("visual", "image_load", state)
        }
    }
    Box(
        modifier = Modifier
            .width(size.first)
            .height(size.second)
            .clip(RoundedCornerShape(4.dp))
            .then(
                if (onVisualBounds == null) {
                    Modifier
                } else {
                    // Reports the tile's window bounds after every layout pass, which is what
                    // feeds the grid's bounds map.
                    Modifier.onGloballyPositioned { coordinates ->
                        onVisualBounds(coordinates.boundsInWindow())
                    }
                }
            )
            .then(
                if (contentDescription.isNullOrBlank()) {
                    Modifier
                } else {
                    // The shared description is applied to the whole clickable tile, and only if
                    // it is non-blank.
                    Modifier.semantics { this.contentDescription = contentDescription }
                }
            )
            .combinedClickableWithoutDoubleClick(onClick = onClick, onLongClick = onLongPress),
        contentAlignment = Alignment.TopStart
    ) {
        if (imagePainter != null) {
            // The image itself has no description, because descriptions are attached to the
            // enclosing boxes instead.
            Image(
                painter = imagePainter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // The per-index description goes on an overlay box filling the tile, so each tile can be
        // announced by its position.
        if (!indexedContentDescription.isNullOrBlank()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { this.contentDescription = indexedContentDescription }
            )
        }
        // Declared after the image, so the placeholder is drawn over it.
        if (showPlaceholder) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .drawBehind {
                        // The alpha is read inside the draw lambda, so each animation frame only
                        // redraws this box and does not recompose the tile.
                        drawRect(
                            color = Color.White.copy(alpha = placeholderPulseAlpha.value)
                        )
                    }
            )
        }
    }
}

/**
 * Suspends until the flow has emitted true and then gone MOMENT_IMAGE_IDLE_LOAD_DELAY_MS without a
 * newer value. A flag that flickers keeps pushing the start back.
 */
private suspend fun awaitMomentImageLoadIdle(resourceIdle: Flow<Boolean>) {
    resourceIdle.debounce(MOMENT_IMAGE_IDLE_LOAD_DELAY_MS).first { isIdle -> isIdle }
}

/**
 * Expects input sorted by top. Each item joins the latest row if its top is within tolerancePx of
 * that row's first item, and otherwise starts a new row. For example, tops 0, 1.5 and 100 with a
 * 2.5 px tolerance give two rows.
 */
private fun List<AiTestVisualBounds>.groupRowsByTop(
    tolerancePx: Float
): List<List<AiTestVisualBounds>> {
    val rowGroups = mutableListOf<MutableList<AiTestVisualBounds>>()
    forEach { bounds ->
        val compatibleRow = rowGroups.lastOrNull()?.takeIf { row ->
            kotlin.math.abs(row.first().top - bounds.top) <= tolerancePx
        }
        // Only the most recent row is checked, so rows never interleave and input order is kept
        // inside each row.
        compatibleRow?.add(bounds) ?: rowGroups.add(mutableListOf(bounds))
    }
    return rowGroups
}

/**
 * Lazily yields each unordered pair with i < j, which is n(n-1)/2 pairs, or 36 for 9 tiles. The
 * caller's any() stops at the first overlap.
 */
private fun <T> List<T>.pairwiseCombinations(): Sequence<Pair<T, T>> = sequence {
    for (first in indices) {
        for (second in first + 1 until size) {
            yield(this@pairwiseCombinations[first] to this@pairwiseCombinations[second])
        }
    }
}

/**
 * Pixel slack for rounding in window bounds. It is used in every overlap, size, row and alignment
 * check above.
 */
private const val VISUAL_BOUNDS_TOLERANCE_PX = 2.5f

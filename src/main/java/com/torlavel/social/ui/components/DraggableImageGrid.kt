/*
 * Renders an editable grid of image thumbnails that the user can drag to reorder, remove, tap, or
 * extend with an add tile. DraggableImageGrid keeps a local state copy of the incoming list and
 * copies the parent list into it when the list or the enabled flag changes. The reorder library
 * moves entries within that copy, and each new order goes back through onReorder when it differs
 * from the parent's list. Each cell draws its thumbnail through DraggableImageContent, which loads
 * a Coil request sized to the 78 dp cell and pulses a placeholder for http uris until loading
 * succeeds, with RemoveImageButton laid over the top-end corner.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

import com.torlavel.social.R
import com.torlavel.social.theme.PlaceHolderBackground
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.viewmodel.status.ImageItem

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyGridState

/**
 * Reusable draggable image grid component
 *
 * Features:
 * - Drag to reorder images
 * - Support for adding new images (add button)
 * - Support for removing images (remove button)
 * - Click to view
 * - Enable/disable drag and interaction
 */
@Composable
fun DraggableImageGrid(
    images: List<ImageItem>,
    enabled: Boolean = true,
    onAddClick: () -> Unit,
    onItemClick: (ImageItem) -> Unit,
    onRemoveClick: (ImageItem) -> Unit,
    onReorder: (List<ImageItem>) -> Unit,
    modifier: Modifier = Modifier,
    addButtonBackground: androidx.compose.ui.graphics.Color = PlaceHolderBackground,
    onDragStarted: () -> Unit = {},
    addButtonContentDescription: String = "Add",
    imageContentDescription: String? = null,
    removeButtonContentDescription: String = "Remove"
) {
    // Working copy of the images that drag moves change directly, so the grid reorders without
    // waiting for the parent to pass back a new list; it starts empty and the first effect below
    // fills it.
    val displayItems = remember { mutableStateListOf<ImageItem>() }
    val haptic = LocalHapticFeedback.current
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp.dp
    // Leaves at most 340 dp of width for the grid when it spans the screen: after the 16 dp start
    // padding, 324 dp remain, which fits three 78 dp cells with two 6 dp gaps (246 dp) but not
    // four (330 dp). Screens narrower than 340 dp get no end padding.
    val endPadding = (screenWidthDp - 340.dp).coerceAtLeast(0.dp)

    // Sync from external images list
    LaunchedEffect(images, enabled) {
        // Skips the clear-and-refill when the copy already matches, for example when the parent
        // passes back the same list it just received from onReorder.
        if (displayItems.toList() != images) {
            displayItems.clear()
            displayItems.addAll(images)
        }
    }

    val gridState = rememberLazyGridState()

    val reorderableLazyGridState = rememberReorderableLazyGridState(gridState) { from, to ->
        val maxIndex = displayItems.size - 1
        // The add tile is an extra grid item whose index equals displayItems.size, so this check
        // ignores moves onto or off it; with 4 images the tile sits at index 4 while maxIndex is
        // 3. Moves are also ignored while disabled.
        if (enabled && to.index <= maxIndex && from.index <= maxIndex) {
            // Removing and then inserting shifts the items in between; moving index 0 to 2 in [A,
            // B, C] gives [B, C, A].
            displayItems.add(to.index, displayItems.removeAt(from.index))
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    // Sync back order to parent via callback
    LaunchedEffect(displayItems.toList()) {
        // The effect is keyed on a fresh copy of the list, so it reruns after every move. This
        // check keeps it from calling onReorder when the order already equals the parent's,
        // including right after the first effect has synced.
        if (displayItems.toList() != images) {
            onReorder(displayItems.toList())
        }
    }

    // Column count follows from the available width and the 6 dp spacing, not from a fixed number.
    val gridCols = GridCells.FixedSize(78.dp)

    LazyVerticalGrid(
        columns = gridCols,
        modifier = modifier.fillMaxSize(),
        state = gridState,
        contentPadding = PaddingValues(start = 16.dp, end = endPadding),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Item ids serve as lazy-grid keys and as ReorderableItem keys, so they must be unique;
        // Compose rejects duplicate keys in a lazy grid.
        items(displayItems.size, key = { index -> displayItems[index].id }) { index ->
            val item = displayItems[index]
            ReorderableItem(
                reorderableLazyGridState,
                key = item.id,
                enabled = enabled
            ) { isDragging ->
                val elevation by animateDpAsState(if (isDragging) 8.dp else 0.dp, label = "elevation")

                // zIndex lifts the dragged cell so it and its animated shadow draw above
                // neighbouring cells.
                Box(
                    modifier = Modifier
                        .zIndex(if (isDragging) 1f else 0f)
                        .shadow(elevation, RoundedCornerShape(8.dp))
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .then(
                            if (imageContentDescription != null) {
                                Modifier.semantics { contentDescription = imageContentDescription }
                            } else {
                                Modifier
                            }
                        )
                        .clickableWithoutDoubleClick {
                            onItemClick(item)
                        }
                        .then(
                            if (enabled) {
                                val interactionSource = remember { MutableInteractionSource() }
                                // The whole cell acts as the drag handle. onDragStarted lets the
                                // caller react as a drag begins, while the order itself changes
                                // only through the reorder callback above.
                                Modifier.draggableHandle(
                                    onDragStarted = { onDragStarted() },
                                    interactionSource = interactionSource
                                )
                            } else {
                                Modifier
                            }
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The thumbnail is drawn first so the remove button, added after it, stays on
                    // top.
                    DraggableImageContent(item)

                    // Remove Button
                    RemoveImageButton(
                        modifier = Modifier.align(Alignment.TopEnd),
                        contentDescription = removeButtonContentDescription,
                        onClick = {
                            onRemoveClick(item)
                        },
                        enabled = enabled
                    )
                }
            }
        }

        // Add Button (only when < 9 items)
        if (displayItems.size < 9) {
            // This tile is shown only while fewer than nine images are displayed, so no add can be
            // started from the grid once it holds nine or more.
            item(key = "add_button") {
                Box(
                    modifier = Modifier
                        .animateItem()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(4.dp))
                        .background(addButtonBackground)
                        .clickableWithoutDoubleClick(enabled = enabled, onClick = onAddClick),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_common_add_normal),
                        contentDescription = addButtonContentDescription,
                        modifier = Modifier.size(32.dp),
                        tint = Color.White.copy(alpha = 0.26f)
                    )
                }
            }
        }
    }
}

/**
 * 删除按钮
 */
@Composable
fun RemoveImageButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
    contentDescription: String = "Remove"
) {
    // The 10 dp corners on a 20 dp box make a circle. The click modifier comes before the 5.5 dp
    // padding, so the whole 20 dp circle is clickable while the icon shrinks to 9 dp. The long
    // click is an empty handler.
    Icon(
        painter = painterResource(R.drawable.ic_common_close),
        contentDescription = contentDescription,
        modifier = modifier
            .size(20.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(10.dp))
            .combinedClickableWithoutDoubleClick(
                enabled = enabled,
                onClick = onClick,
                onLongClick = {}
            )
            .padding(5.5.dp),
        tint = Color.White
    )
}

/**
 * Draws one thumbnail filling its cell, with a backdrop that pulses while a network image is
 * loading and a flat placeholder colour otherwise.
 */
@Composable
fun DraggableImageContent(
    item: ImageItem
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Converts the cell size to pixels, so Coil decodes at cell size; at density 2.0 this is 156
    // px. It is floored at 1.
    val imageSizePx = with(density) {
        78.dp.roundToPx().coerceAtLeast(1)
    }

    // Pre-calculate request to prevent allocation on every composition
    val imageRequest = remember(item.uri, imageSizePx, context) {
        // The request is rebuilt only when the uri, pixel size or context changes.
        ImageRequest.Builder(context)
            .data(item.uri)
            .size(imageSizePx, imageSizePx)
            .build()
    }

    val painter = rememberAsyncImagePainter(imageRequest)
    val state = painter.state
    // Pulse the placeholder for network images
    val isNetwork = item.uri.toString().startsWith("http")
    // The pulse runs only for uris starting with "http", and only until the image has loaded.
    val showPulse = isNetwork && state !is AsyncImagePainter.State.Success

    // The infinite transition is composed only while the pulse is shown, and it leaves composition
    // once loading succeeds. Its alpha swings between 0.10 and 0.05 every 600 ms, reversing each
    // time.
    val alphaAnim = if (showPulse) {
        val transition = rememberInfiniteTransition(label = "thumbPulse")
        transition.animateFloat(
            initialValue = 0.10f,
            targetValue = 0.05f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 600, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "pulseAlpha"
        )
    } else null

    Box(
        modifier = Modifier
            .fillMaxSize()
            .drawWithCache {
                // The animated alpha is read here, in the draw phase, so each animation frame
                // redraws the backdrop without recomposing the cell.
                onDrawBehind {
                    if (showPulse) {
                        val alpha = alphaAnim?.value ?: 0.08f
                        drawRect(Color.White.copy(alpha = alpha))
                    } else {
                        drawRect(PlaceHolderBackground)
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Crop fills the square cell, trimming the edges of non-square images.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

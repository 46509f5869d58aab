/*
 * Renders two input pieces for a task editor: a horizontal row of image thumbnails that can be
 * dragged into a new order, opened, removed or added to, and a text field with a hint and a length
 * counter. The row keeps its own snapshot-state copy of the images. It refills that copy whenever
 * the caller's list changes and calls onReorder only when a drag has left the copy different from
 * the caller's list. Drag moves come from a reorderable state built on the same LazyListState the
 * LazyRow uses. The text field hands the caller's value straight to GlowCursorTextField and
 * arranges the hint, the input and the counter differently for single-line and multi-line use.
 */
package com.torlavel.social.ui.screens.task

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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.GlowCursorTextField
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.measureDisplayWidth
import com.torlavel.social.viewmodel.status.ImageItem
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState
import androidx.compose.ui.draw.clip

/**
 * Shows one thumbnail per image, in localImages order, followed by an add tile. maxItems only
 * decides whether the add tile appears; images beyond maxItems are still all shown.
 */
@Composable
fun DraggableImageRow(
    images: List<ImageItem>,
    onAddClick: () -> Unit,
    onItemClick: (ImageItem) -> Unit,
    onRemoveClick: (ImageItem) -> Unit,
    onReorder: (List<ImageItem>) -> Unit,
    modifier: Modifier = Modifier,
    maxItems: Int = 3,
    reorderable: Boolean = true,
    onDragStarted: () -> Unit = {},
) {
    // Drag moves change this list at once, so the row shows the new order before the caller
    // updates. It starts empty and is filled by the first effect below; it has no remember key, so
    // it survives recompositions.
    val localImages = remember { mutableStateListOf<ImageItem>() }
    val haptic = LocalHapticFeedback.current

    // 缩略图占位泛光动画
    val infiniteTransition = rememberInfiniteTransition("thumbPulse")
    // The alpha swings from 0.1 to 0.05 over 600 ms and back, forever. It is read inside
    // drawBehind, so each new value is picked up at draw time.
    val glowAlpha by infiniteTransition.animateFloat(
        initialValue = 0.1f,
        targetValue = 0.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulseAlpha"
    )

    // 同步外部传入的 images
    LaunchedEffect(images) {
        // Skips the refill when the caller passes back the order it just got from onReorder. For
        // example, after a drag the copy is [B, A], the caller echoes [B, A], and the lists
        // compare equal, so nothing is cleared.
        if (localImages.toList() != images) {
            localImages.clear()
            localImages.addAll(images)
        }
    }

    // 排序变化才回调
    LaunchedEffect(localImages.toList()) {
        // The effect is keyed by a fresh copy of the list, so it restarts whenever the content
        // changes. This check keeps it from firing right after a refill from images, when the copy
        // and the input match.
        if (localImages.toList() != images) {
            onReorder(localImages.toList())
        }
    }

    // Shared by the LazyRow and the reorder state, so drag positions map to the row's own items.
    val lazyListState = rememberLazyListState()
    val reorderState =
        rememberReorderableLazyListState(lazyListState) { from, to ->
            val addIndex = localImages.size
            // The images take LazyRow indices 0 until localImages.size, and the add tile sits at
            // index localImages.size. A move from or onto the tile is dropped, so the tile stays
            // last. With 2 images the tile is at index 2, and dragging image 0 onto index 2 does
            // nothing.
            if (to.index >= addIndex || from.index >= addIndex) return@rememberReorderableLazyListState

            // Moving an item in place changes the list's content, which restarts the effect at 108
            // and reports the new order. A haptic tick plays for every step of the move.
            localImages.add(to.index, localImages.removeAt(from.index))
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }

    LazyRow(
        modifier = modifier.fillMaxWidth(),
        state = lazyListState,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Item keys come from ImageItem.id, so ids must be unique within the list and stay the
        // same across updates. ReorderableItem is given the same key, so drag state follows the
        // item when it moves.
        items(
            localImages,
            key = { it.id }) { item ->
            ReorderableItem(
                state = reorderState, key = item.id,
                enabled = reorderable
            ) { isDragging ->
                val elevation by androidx.compose.animation.core.animateDpAsState(
                    targetValue = if (isDragging) 8.dp else 0.dp,
                    label = "elevation"
                )
                // Raises the dragged thumbnail above its neighbours so they do not cover its
                // shadow.
                val zIndex = if (isDragging) 1f else 0f
                val painter = rememberAsyncImagePainter(
                    item.uri
                )
                // Shadow comes before clip, so the shadow is drawn outside the rounded clip.
                // drawBehind paints the background underneath the image.
                val imageModifier =
                    Modifier
                        .zIndex(zIndex)
                        .shadow(elevation, RoundedCornerShape(12.dp))
                        .size(64.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .drawBehind {
                            val uriString = item.uri.toString()
                            // Remote images (uri starting with "http") pulse white until the
                            // painter reaches Success. Any other uri, or a loaded one, gets the
                            // plain placeholder colour behind it.
                            if (uriString.startsWith("http") && painter.state !is AsyncImagePainter.State.Success) {
                                drawRect(Color.White.copy(alpha = glowAlpha))
                            } else {
                                drawRect(AppColors.placeHolderBackground)
                            }
                        }
                        .clickableWithoutDoubleClick(onClick = { onItemClick(item) })

                // The handle is attached to the whole thumbnail box, so the entire thumbnail
                // starts a drag. It is added only when reordering is enabled.
                val dragHandleModifier = if (reorderable) {
                    val interactionSource = remember { MutableInteractionSource() }
                    Modifier.draggableHandle(
                        interactionSource = interactionSource,
                        onDragStarted = { onDragStarted() },
                    )
                } else {
                    Modifier
                }

                val combinedModifier = imageModifier.then(dragHandleModifier)
                Box(modifier = combinedModifier) {
                    Image(
                        painter = painter, contentDescription = null,
                        modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop
                    )
                    // The remove button is 20 dp across, placed 4 dp in from the top-right corner.
                    // With 5.5 dp of inner padding on each side, the glyph is left 9 dp wide. The
                    // empty onLongClick means a long press on the button does nothing.
                    Icon(
                        painter = painterResource(R.drawable.ic_common_close),
                        contentDescription = "Remove",
                        modifier = Modifier
                            .padding(4.dp)
                            .align(Alignment.TopEnd)
                            .size(20.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(10.dp))
                            .combinedClickableWithoutDoubleClick(onClick = { onRemoveClick(item) }, onLongClick = {})
                            .padding(5.5.dp),
                        tint = Color.White
                    )
                }
            }
        }
        // For example, with maxItems 3 the tile disappears once a third image is present.
        // animateItem lets the tile slide to its new place as thumbnails are added or removed.
        if (localImages.size < maxItems) {
            item(key = "add_button") {
                Box(
                    modifier = Modifier
                        .animateItem()
                        .size(64.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColors.placeHolderBackground)
                        .clickableWithoutDoubleClick(onClick = onAddClick),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_chat_image),
                        contentDescription = "Add",
                        modifier = Modifier.size(24.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * A controlled field: the caller owns value, and every edit is passed to onValueChange unchanged.
 * maxLength is used only in the counter text.
 */
@Composable
fun TaskTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    hint: String,
    maxLength: Int,
    textStyle: TextStyle,
    singleLine: Boolean = false,
    showCount: Boolean = true,
    readOnly: Boolean = false,
    contentDescription: String? = null
) {
    // Rebuilt only when textStyle or singleLine changes. Both branches drop the platform font
    // padding. The multi-line branch also centres each line within its line height, without
    // trimming the first or last line.
    val adjustedStyle = remember(textStyle, singleLine) {
        if (singleLine) {
            textStyle.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            )
        } else {
            textStyle.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Center,
                    trim = LineHeightStyle.Trim.None
                )
            )
        }
    }

    // Built from the adjusted style, so the hint uses the same size and line metrics as the typed
    // text and lines up under it.
    val hintStyle =
        remember(adjustedStyle) { adjustedStyle.copy(color = AppColors.textTertiary, fontWeight = FontWeight.Normal) }

    // Adds a description for accessibility only when one is given. mergeDescendants is false, so
    // the children's own semantics are kept separate.
    val finalModifier = if (contentDescription != null) {
        modifier.semantics(mergeDescendants = false) {
            this.contentDescription = contentDescription
        }
    } else {
        modifier
    }

    // A single-line field is capped at one line and centred vertically. A multi-line field grows
    // without a line limit and starts at the top.
    GlowCursorTextField(
        value = value,
        onValueChange = onValueChange,
        enabled = true,
        textStyle = adjustedStyle,
        singleLine = singleLine,
        readOnly = readOnly,
        modifier = finalModifier,
        maxLines = if (singleLine) 1 else Int.MAX_VALUE,
        minLines = 1,
        innerBoxContentAlignment = if (singleLine) Alignment.CenterStart else Alignment.TopStart,
    ) { textField ->
        if (singleLine) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The hint is drawn under the input in the same box and only while the
                        // text is empty, so it disappears with the first character.
                        if (value.text.isEmpty()) {
                            Text(text = hint, style = hintStyle)
                        }
                        textField()
                    }

                    if (showCount) {
                        Spacer(modifier = Modifier.width(4.dp))
                        // The counter shows measureDisplayWidth of the text, not its character
                        // count, over maxLength.
                        Text(
                            text = "${measureDisplayWidth(value.text)}/${maxLength}",
                            color = AppColors.textTertiary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppFonts.puhuiFont,
                            lineHeight = 20.sp
                        )
                    }
                }
            }
        } else {
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier.Companion.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // weight(1f) gives the input all the height the counter does not use, which
                    // keeps the counter at the bottom edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        if (value.text.isEmpty()) {
                            Text(text = hint, style = hintStyle)
                        }
                        textField()
                    }
                    if (showCount) {
                        Spacer(modifier = Modifier.height(4.dp))
                        // The counter fills the width and is end-aligned, so it sits in the
                        // bottom-right corner under the text.
                        Text(
                            text = "${measureDisplayWidth(value.text)}/${maxLength}",
                            modifier = Modifier.Companion.fillMaxWidth(),
                            color = AppColors.textTertiary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.End,
                            fontFamily = AppFonts.puhuiFont,
                            lineHeight = 17.sp
                        )
                    }
                }
            }
        }
    }
}

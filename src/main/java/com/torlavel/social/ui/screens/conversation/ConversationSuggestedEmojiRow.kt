/*
 * Renders a horizontal row of fixed-size clickable tiles, each showing an emoji image loaded
 * asynchronously, and reports a tap with the tile's index and emoji. The row is always laid out
 * left to right, and its total pixel width is measured against the available width so that it
 * becomes horizontally scrollable only when the tiles overflow. Both the alignment and the scroll
 * direction follow alignRight, so a right-aligned row opens showing its rightmost tiles.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.ui.screens.chat.rememberSizedImageRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.torlavel.social.utils.clickableWithoutDoubleClick

@Composable
internal fun ConversationSuggestedEmojiRow(
    emojis: List<app.chat.model.Emoji>,
    alignRight: Boolean,
    availableWidth: Dp,
    onEmojiClick: (Int, app.chat.model.Emoji) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list draws nothing, which also keeps the (size - 1) gap count below from going
    // negative.
    if (emojis.isEmpty()) return
    // Forcing LTR keeps the tile order and the meaning of CenterStart and CenterEnd the same in
    // RTL locales, so alignRight always means the physical right side.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        BoxWithConstraints(modifier.width(availableWidth)) {
            val density = LocalDensity.current
            val tileSize = 62.dp
            val imageSize = 46.dp
            val spacing = 6.dp
            // The row width is the tiles plus the gaps between them, summed in Long pixels; for
            // example, 3 emojis at density 2 give 124*3 + 12*2 = 396 px.
            val rowWidth = with(density) {
                tileSize.roundToPx().toLong() * emojis.size.toLong() +
                    spacing.roundToPx().toLong() * (emojis.size - 1).toLong()
            }
            // maxWidth comes from BoxWithConstraints, which is bounded by the availableWidth
            // applied just above.
            val maxWidthPx = with(density) { maxWidth.roundToPx().toLong() }
            // Only scroll when the tiles do not fit into the available width
            val canScroll = rowWidth > maxWidthPx
            val alignment = if (alignRight) Alignment.CenterEnd else Alignment.CenterStart
            // With reverseScrolling set by alignRight, scroll position 0 shows the end of the row,
            // matching the right alignment.
            val widthModifier = if (canScroll) {
                Modifier
                    .align(alignment)
                    .horizontalScroll(rememberScrollState(), reverseScrolling = alignRight)
            } else {
                Modifier.align(alignment)
            }
            Row(
                modifier = widthModifier,
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.Top
            ) {
                emojis.forEachIndexed { index, emoji ->
                    val tileShape = RoundedCornerShape(12.dp)
                    val tileModifier = Modifier
                        .size(tileSize)
                        .clip(tileShape)
                        .background(Color.White.copy(alpha = 0.02f))
                        .border(1.dp, Color.White.copy(alpha = 0.04f), tileShape)
                        .clickableWithoutDoubleClick(onClick = remember(onEmojiClick, index, emoji) {
                            { onEmojiClick(index, emoji) }
                        })
                    Box(
                        modifier = tileModifier,
                        contentAlignment = Alignment.Center
                    ) {
                        AsyncImage(
                            model = rememberSizedImageRequest(emoji.emojiUrl, imageSize),
                            contentDescription = emoji.name,
                            modifier = Modifier.size(imageSize),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }
    }
}

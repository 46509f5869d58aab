/*
 * Compose building blocks for the chat screen: an emoji grid and a quick-emoji row, a long-press
 * action menu for messages, an attachment source menu, and a tarot spread toggle and card. All of
 * them use the same menu colours and dimensions. Emoji and tarot images load through
 * rememberSizedImageRequest, so Coil decodes each one at the pixel size it is shown at.
 * ChatImageSourceMenu works out which of its items is first and last. ImageSourceMenuItem uses
 * those flags to widen its edge padding and to leave out the divider under the final entry.
 */
package com.torlavel.social.ui.screens.chat

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.model.Emoji
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.torlavel.social.R
import com.torlavel.social.theme.TextPrimary
import com.torlavel.social.utils.AppFonts
import com.torlavel.social.utils.clickableAfterDoubleTapResolution
import com.torlavel.social.utils.clickableWithoutDoubleClick

/**
 * Builds a Coil request with an explicit pixel size, converted from dp at the current density.
 * Height defaults to width, which gives a square. For example, 24.dp at density 2.75 rounds to 66
 * px, so Coil decodes a 66×66 bitmap instead of the full source.
 */
@Composable
internal fun rememberSizedImageRequest(
    data: Any,
    width: Dp,
    height: Dp = width,
): ImageRequest {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Keyed on every input, so recomposition reuses the same request object. Any change in data,
    // size, density or context builds a new one.
    return remember(data, width, height, density, context) {
        ImageRequest.Builder(context)
            .data(data)
            .size(
                with(density) { width.roundToPx() }.coerceAtLeast(1),
                with(density) { height.roundToPx() }.coerceAtLeast(1),
            )
            .build()
    }
}

/**
 * Five-column emoji grid. Each cell is a 24dp image inside 10dp of clickable padding, so every
 * cell is 44dp. Cells are keyed by emojiUrl, so URLs must be unique within the list, because lazy
 * grid keys must be unique.
 */
@Composable
internal fun EmojiPicker(
    emojis: List<Emoji>,
    onEmojiClick: (Emoji) -> Unit,
    modifier: Modifier = Modifier,
    consumeNavigationBarInsets: Boolean = true,
    gridState: LazyGridState = rememberLazyGridState(),
) {
    // The fixed 16dp bottom padding is applied first, and the navigation bar inset is added inside
    // it. Passing consumeNavigationBarInsets = false leaves the inset for the caller to handle.
    LazyVerticalGrid(
        columns = GridCells.Fixed(5),
        modifier = modifier
            .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 16.dp)
            .then(if (consumeNavigationBarInsets) Modifier.navigationBarsPadding() else Modifier),
        state = gridState,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Stable URL keys let the grid keep scroll position and item state when the list is
        // reordered or updated.
        items(emojis, key = { it.emojiUrl }) { emoji ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .clickableWithoutDoubleClick { onEmojiClick(emoji) }
                    .padding(10.dp),
                contentAlignment = Alignment.Center,
            ) {
                AsyncImage(
                    model = rememberSizedImageRequest(emoji.emojiUrl, width = 24.dp),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
            }
        }
    }
}

/**
 * Horizontal row of 48dp emoji chips, each holding a centred 24dp image. An empty list returns
 * before the LazyRow, so the 60dp row takes up no space at all.
 */
@Composable
internal fun QuickEmojis(
    emojis: List<Emoji>,
    onEmojiClick: (Emoji) -> Unit,
    chipBackgroundColor: Color = Color.Transparent,
) {
    if (emojis.isEmpty()) return
    LazyRow(
        modifier = Modifier.height(60.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Items have no key, so they are tracked by position.
        items(emojis) { emoji ->
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(chipBackgroundColor)
                    .clickableWithoutDoubleClick { onEmojiClick(emoji) },
                contentAlignment = Alignment.Center,
            ) {
                AsyncImage(
                    model = rememberSizedImageRequest(emoji.emojiUrl, width = 24.dp),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
            }
        }
    }
}

/**
 * Horizontal strip of long-press actions on a dark rounded background with a soft shadow. An empty
 * action list draws nothing. The enabled flag applies to every item at once.
 */
@Composable
internal fun MessageLongClickMenu(
    actions: List<MessageLongClickAction>,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    enabled: Boolean = true,
) {
    if (actions.isEmpty()) return

    Row(
        modifier = modifier
            // Soft blurred shadow drawn behind the rounded menu background
            .drawWithCache {
                val shadowPaint = Paint().apply {
                    color = chatMenuForeground.copy(alpha = 0.1f)
                    isAntiAlias = true
                    val blurRadius = 8.dp.toPx()
                    asFrameworkPaint().setShadowLayer(
                        blurRadius,
                        0f,
                        0f,
                        color.toArgb(),
                    )
                }
                // The rounded rectangle is drawn behind the content and is then covered by the
                // opaque menu background drawn later in the chain. Only the blurred shadow outside
                // its edges stays visible.
                onDrawBehind {
                    drawIntoCanvas { canvas ->
                        shadowPaint.alpha = 1f
                        canvas.drawRoundRect(
                            left = 0f,
                            top = 0f,
                            right = size.width,
                            bottom = size.height,
                            radiusX = 8.dp.toPx(),
                            radiusY = 8.dp.toPx(),
                            paint = shadowPaint,
                        )
                    }
                }
            }
            .clip(RoundedCornerShape(8.dp))
            .background(chatMenuBackground, RoundedCornerShape(8.dp))
            .then(
                if (contentDescription == null) {
                    Modifier
                } else {
                    Modifier.semantics {
                        this.contentDescription = contentDescription
                    }
                },
            )
            .padding(horizontal = 20.dp, vertical = 10.dp)
            .padding(horizontal = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each action becomes one item, and every item shares the menu-wide enabled flag.
        actions.forEach { action ->
            MessageLongClickItem(
                icon = action.icon,
                text = action.text,
                contentDescription = action.contentDescription,
                enabled = enabled,
                onClick = action.onClick,
            )
        }
    }
}

/**
 * Icon stacked above a label. The Button role and description are attached only when
 * contentDescription is non-null; the icon itself is hidden from accessibility. Tint is
 * Color.Unspecified, so the drawable keeps its own colours.
 */
@Composable
fun MessageLongClickItem(
    @DrawableRes icon: Int,
    text: String,
    contentDescription: String? = null,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .clickableWithoutDoubleClick(enabled = enabled, onClick = onClick)
            .then(
                if (contentDescription == null) {
                    Modifier
                } else {
                    Modifier.semantics {
                        this.contentDescription = contentDescription
                        role = Role.Button
                    }
                },
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified,
        )
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = text,
            color = chatMenuForeground,
            fontSize = 14.sp,
            letterSpacing = 0.sp,
            lineHeight = 20.sp,
            style = LocalTextStyle.current.copy(
                fontFamily = AppFonts.puhuiFont,
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Center,
                    trim = LineHeightStyle.Trim.None,
                ),
            ),
        )
    }
}

/**
 * Attachment menu with camera and gallery entries, plus optional file and ability entries shown
 * only when their callbacks are non-null. The OptIn is for testTagsAsResourceId, which exposes
 * test tags in this subtree as resource ids for UI automation.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun ChatImageSourceMenu(
    modifier: Modifier = Modifier,
    openCamera: () -> Unit,
    openGallery: () -> Unit,
    openFiles: (() -> Unit)? = null,
    openAbility: (() -> Unit)? = null,
    enabled: Boolean = true,
    cameraContentDescription: String = "拍照",
    galleryContentDescription: String = "从相册选择",
    fileContentDescription: String = "从文件选择",
) {
    // Decides whether the gallery entry is last. For example, if openFiles is set and openAbility
    // is null, gallery has isLast = false and the file entry has isLast = true, so only the file
    // entry gets 14dp bottom padding and no divider.
    val hasTrailingItems = openFiles != null || openAbility != null
    Surface(
        modifier = modifier.semantics { testTagsAsResourceId = true },
        shape = RoundedCornerShape(8.dp),
        color = chatMenuBackground,
        shadowElevation = 8.dp,
    ) {
        Column {
            ImageSourceMenuItem(
                text = "拍照",
                icon = R.drawable.ic_chat_menu_camera,
                contentDescription = cameraContentDescription,
                onClick = openCamera,
                enabled = enabled,
                isFirst = true,
            )
            // The visible gallery label is fixed, while its accessibility description can be
            // overridden through galleryContentDescription.
            ImageSourceMenuItem(
                text = "从相册选择",
                icon = R.drawable.ic_chat_menu_photo,
                contentDescription = galleryContentDescription,
                onClick = openGallery,
                enabled = enabled,
                isLast = !hasTrailingItems,
            )
            // Only the file entry waits for double-tap resolution before firing its click.
            openFiles?.let {
                ImageSourceMenuItem(
                    text = "从文件选择",
                    icon = R.drawable.ic_chat_menu_file,
                    contentDescription = fileContentDescription,
                    onClick = it,
                    resolveDoubleTapBeforeClick = true,
                    enabled = enabled,
                    isLast = openAbility == null,
                )
            }
            // The ability entry always comes last when present, and its content description is
            // fixed instead of being a parameter.
            openAbility?.let {
                ImageSourceMenuItem(
                    text = "Lumi 超能力",
                    icon = R.drawable.ic_chat_menu_ability,
                    contentDescription = "Chat ability button",
                    onClick = it,
                    enabled = enabled,
                    isLast = true,
                )
            }
        }
    }
}

/**
 * Full-width menu row with an icon and a weighted label. Accessibility semantics cover the whole
 * Box. Row padding is 14dp on the outer edges of the menu and 12dp between items, with at least
 * 22dp of content height. For example, a middle row is at least 12 + 22 + 12 = 46dp tall, and the
 * first row is 48dp.
 */
@Composable
fun ImageSourceMenuItem(
    text: String,
    @DrawableRes icon: Int,
    contentDescription: String = text,
    onClick: () -> Unit,
    resolveDoubleTapBeforeClick: Boolean = false,
    enabled: Boolean = true,
    isFirst: Boolean = false,
    isLast: Boolean = false,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                this.contentDescription = contentDescription
                role = Role.Button
            }
            .then(
                if (resolveDoubleTapBeforeClick) {
                    Modifier.clickableAfterDoubleTapResolution(
                        enabled = enabled,
                        onClick = onClick,
                    )
                } else {
                    Modifier.clickableWithoutDoubleClick(
                        enabled = enabled,
                        onClick = onClick,
                    )
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 14.dp,
                    top = if (isFirst) 14.dp else 12.dp,
                    end = 14.dp,
                    bottom = if (isLast) 14.dp else 12.dp,
                )
                .heightIn(min = 22.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.Unspecified,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = chatMenuForeground,
                fontSize = 16.sp,
                lineHeight = 22.sp,
                style = LocalTextStyle.current.copy(
                    fontFamily = AppFonts.puhuiFont,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None,
                    ),
                ),
            )
        }
        // Separator between items, omitted after the last one
        if (!isLast) {
            // Pinned to the bottom of the box, inset 14dp to match the row padding, and shifted
            // 0.5dp down so the 1dp line sits on the boundary between two rows.
            ChatMenuDivider(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 14.dp)
                    .offset(y = 0.5.dp),
            )
        }
    }
}

/**
 * Thin 1dp separator drawn in 5% white, so it barely shows against the dark menu background.
 */
@Composable
fun ChatMenuDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(
        modifier = modifier,
        thickness = 1.dp,
        color = Color.White.copy(alpha = 0.05f),
    )
}

/**
 * Selectable spread icon. The caller owns isSelect, so onClick has to update that state for the
 * drawable to swap between normalIcon and selectedIcon.
 */
@Composable
internal fun TarotSpread(
    modifier: Modifier = Modifier,
    isSelect: Boolean,
    @DrawableRes normalIcon: Int,
    @DrawableRes selectedIcon: Int,
    onClick: () -> Unit,
) {
    // Tint is Color.Unspecified, so each drawable keeps its own colours.
    Icon(
        painter = painterResource(if (isSelect) selectedIcon else normalIcon),
        contentDescription = null,
        modifier = modifier.clickableWithoutDoubleClick(onClick = onClick),
        tint = Color.Unspecified,
    )
}

/**
 * Card image with its name and orientation labels underneath. The image request is sized to
 * exactly the 66×115dp display box, so the decoded bitmap matches what is drawn.
 */
@Composable
internal fun TarotCard(
    url: String,
    name: String,
    reverse: Boolean = false,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AsyncImage(
            model = rememberSizedImageRequest(data = url, width = 66.dp, height = 115.dp),
            contentDescription = name,
            modifier = Modifier
                .width(66.dp)
                .height(115.dp)
                .rotate(if (reverse) 180f else 0f),
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = name,
            color = TextPrimary,
            fontSize = 14.sp,
            lineHeight = 18.sp,
        )
        // The second label is chosen by the same reverse flag that rotates the image, so the text
        // always matches the card's orientation.
        Text(
            text = if (reverse) "逆位" else "正位",
            color = TextPrimary,
            fontSize = 14.sp,
            lineHeight = 18.sp,
        )
    }
}

/**
 * Shared menu palette: an opaque dark grey background with white text at 90% opacity. The
 * long-click menu, the image source menu and their items all read these values.
 */
val chatMenuBackground = Color(0xFF3C3C3C)
val chatMenuForeground = Color.White.copy(alpha = 0.9f)
val MESSAGE_STATUS_WIDTH = 20.dp
val MESSAGE_STATUS_HORIZONTAL_PADDING = 8.dp
val MESSAGE_STATUS_HEIGHT = 20.dp

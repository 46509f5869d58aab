/*
 * A Compose icon slot that draws a selected or default icon, an optional red dot and an optional
 * count pill, and can flip the icon into a round avatar image. The flip runs in a LaunchedEffect
 * keyed on showRedDot and the normalized avatar URL. It resets an Animatable rotation, waits,
 * turns the icon to 90°, switches showFlipAvatarFace, reports the reveal, then springs back from
 * -90° to 0°. The rotation feeds graphicsLayer rotationY, and shouldShowFlipAvatarFace picks the
 * face, its modifier and the dot offset. Each semantics modifier is added only when its
 * description string is non-null.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

import com.android.basiclib.R.font
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

import kotlinx.coroutines.delay

/**
 * 翻页动画图标 with optional avatar and tab‑count badge.
 *
 * @param redDotOffset   Offset of the pointer dot (default) relative to the icon centre.
 * @param avatarRedDotOffset Offset of the dot when the avatar flip is active.
 */
@Composable
fun GlowIconCanvas(
    modifier: Modifier = Modifier,
    width: Dp,
    iconModifier: Modifier,
    defaultIcon: Painter,
    selectedIcon: Painter,
    isSelected: Boolean,
    showRedDot: Boolean = false,
    avatarBadgeUrl: String? = null,
    avatarBadgeModifier: Modifier = Modifier.size(24.dp),
    avatarBadgeDescription: String? = null,
    avatarBadgeAlreadyRevealed: Boolean = false,
    onAvatarBadgeRevealed: (String) -> Unit = {},
    /** Offset of the dot relative to the icon centre when no avatar is shown */
    redDotOffset: DpOffset = DpOffset(12.dp, (-12).dp),
    /** Offset of the dot when the avatar is shown (flip mode) */
    avatarRedDotOffset: DpOffset = DpOffset(13.dp, (-11).dp),
    /** Tab count for the grid icon (0 = hidden) */
    tabCount: Int = 0,
    /** If set, the content area is announced as a labelled button. */
    contentDescription: String? = null,
    /** Spoken phrase for pointer / message dots. */
    redDotDescription: String? = null,
    /** Spoken phrase for the tab count badge. */
    countBadgeDescription: String? = null,
    /** When true, a selected slot still runs [onClick]. */
    enabledWhenSelected: Boolean = false,
    clickDebounceMillis: Long = 1000L,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // A blank or whitespace-only URL becomes null, so "" and "  " count as no avatar everywhere
    // below, including in the remember and effect keys.
    val normalizedAvatarBadgeUrl = avatarBadgeUrl?.takeIf { it.isNotBlank() }

    val context = LocalContext.current
    val density = LocalDensity.current
    val flipSize = 24.dp
    // The decode size for the avatar request, matched to the 24dp face; at density 3.0 this is 72
    // px per side.
    val flipSizePx = with(density) { flipSize.roundToPx() }

    // Only load the avatar when pointer animation is actually active.
    val flipAvatarRequest = remember(context, showRedDot, normalizedAvatarBadgeUrl, flipSizePx) {
        // Without a dot or a URL no request is built. flipSizePx is a key, so a density change
        // builds a new request.
        if (!showRedDot || normalizedAvatarBadgeUrl == null) {
            null
        } else {
            ImageRequest.Builder(context)
                .data(normalizedAvatarBadgeUrl)
                .size(flipSizePx, flipSizePx)
                .build()
        }
    }
    // This and errorPainter use the same drawable, so a loading avatar and a failed one look the
    // same.
    val placeholderPainter = painterResource(id = R.drawable.ic_default_user_avatar)
    val errorPainter = painterResource(id = R.drawable.ic_default_user_avatar)
    val flipAvatarPainter = rememberAsyncImagePainter(
        model       = flipAvatarRequest,
        placeholder = placeholderPainter,
        error       = errorPainter,
        contentScale = ContentScale.Crop
    )

    // One rotation state is reused across effect runs. Each run snaps it to 0 first, so an
    // interrupted flip does not leave the icon turned.
    val flipRotation = remember { Animatable(0f) }
    // This has the same keys as the effect, so a new URL or a dot toggle resets it to
    // avatarBadgeAlreadyRevealed. That flag is not a key, so changing only the flag keeps the
    // current value.
    var showFlipAvatarFace by remember(showRedDot, normalizedAvatarBadgeUrl) {
        mutableStateOf(avatarBadgeAlreadyRevealed)
    }

    // This restarts whenever dot visibility or the URL changes. The running coroutine is
    // cancelled, including a pending delay or animation.
    LaunchedEffect(showRedDot, normalizedAvatarBadgeUrl) {
        flipRotation.snapTo(0f)
        if (!showRedDot || normalizedAvatarBadgeUrl == null) {
            showFlipAvatarFace = false
            return@LaunchedEffect
        }

        // If the caller says the avatar was already revealed, it shows at rotation 0 with no
        // animation, and onAvatarBadgeRevealed is not called again.
        if (avatarBadgeAlreadyRevealed) {
            showFlipAvatarFace = true
            return@LaunchedEffect
        }

        // Each animated run starts on the icon face. The avatar appears only after the first
        // quarter turn.
        showFlipAvatarFace = false
        // Wait 2 seconds after showing the pointer
        delay(2000)
        // First 90° quarter flip
        flipRotation.animateTo(
            targetValue   = 90f,
            animationSpec = tween(durationMillis = 180, easing = FastOutLinearInEasing)
        )
        // Half way – swap the face while it is edge-on.
        showFlipAvatarFace = true
        // This is reached only if the delay and the first quarter turn finish. A cancel before
        // then, such as the dot being hidden, skips the callback. It receives the normalized URL.
        onAvatarBadgeRevealed(normalizedAvatarBadgeUrl)
        // Complete the flip (second 90°) from ‑90° to 0°.
        flipRotation.snapTo(-90f)
        // Snapping to -90° makes the second half look like the far side turning in. The first half
        // runs 0→90 over 180 ms; then a spring with damping 0.72 takes -90 to 0 and can overshoot
        // past 0 a little before it settles.
        flipRotation.animateTo(
            targetValue   = 0f,
            animationSpec = spring(dampingRatio = 0.72f, stiffness = 380f)
        )
    }

    // The inputs are checked again here because remembered state can be true while they no longer
    // allow an avatar. For example, with avatarBadgeAlreadyRevealed set and the dot just hidden,
    // the state resets to true but this guard still shows the icon.
    val shouldShowFlipAvatarFace = showRedDot && normalizedAvatarBadgeUrl != null && showFlipAvatarFace

    val avatarCircleShape = CircleShape
    // 32dp in pixels times 8, so density 2.0 gives 64 × 8 = 512 px. A larger value flattens the
    // perspective during the Y rotation.
    val cameraDistancePx = with(density) { 32.dp.toPx() } * 8f

    Box(
        modifier = modifier
            .width(width)
            .fillMaxHeight(),
        contentAlignment = Alignment.Center
    ) {
        // The label, role and state are attached only when contentDescription is given. Below, the
        // click is disabled while selected unless enabledWhenSelected is true.
        val clickSemantics =
            contentDescription?.let { announced ->
                Modifier.semantics {
                    this.contentDescription = announced
                    role = Role.Button
                    // These state strings are fixed English text, not resources.
                    stateDescription = if (isSelected) "selected" else "not selected"
                }
            } ?: Modifier
        // 图标组合
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickableWithoutDoubleClickNoIndication(
                    enabled = enabledWhenSelected || !isSelected,
                    interactionSource = interactionSource,
                    onClick = onClick,
                    minIntervalTime = clickDebounceMillis,
                    key = if (enabledWhenSelected) isSelected else Unit,
                )
                .then(clickSemantics),
            contentAlignment = Alignment.Center
        ) {
            // 图标组件
            Box(
                modifier = (if (shouldShowFlipAvatarFace) avatarBadgeModifier else iconModifier).graphicsLayer {
                    // The rotation is read inside the graphicsLayer block, so animation frames
                    // update the layer without recomposing this content.
                    rotationY            = flipRotation.value
                    cameraDistance       = cameraDistancePx
                },
                contentAlignment = Alignment.Center
            ) {
                // The face choice also switches the wrapper modifier: avatarBadgeModifier (24dp by
                // default) for the avatar, iconModifier for the icon.
                if (shouldShowFlipAvatarFace) {
                    // The avatar is clipped to a circle. A dark circular fill sits behind it for
                    // transparent pixels or an empty painter.
                    Image(
                        painter            = flipAvatarPainter,
                        contentDescription = avatarBadgeDescription,
                        modifier = Modifier
                            .matchParentSize()
                            .clip(avatarCircleShape)
                            .background(Color(0xFF242424),shape = avatarCircleShape),
                        contentScale       = ContentScale.Crop
                    )
                } else {
                    // Color.Unspecified keeps the painter's own colours. The description is null
                    // because any label comes from clickSemantics on the parent.
                    Icon(
                        painter            = if (isSelected) selectedIcon else defaultIcon,
                        contentDescription = null,
                        modifier           = Modifier.matchParentSize(),
                        tint               = Color.Unspecified
                    )
                }
            }
        }

        // Red dot (system pointer / message) – uses customizable offsets and flip awareness.
        if (showRedDot) {
            // The dot uses avatarRedDotOffset only while the avatar face is showing; during the
            // delay and the first quarter turn it stays at redDotOffset.
            val dotOffset = if (shouldShowFlipAvatarFace) avatarRedDotOffset else redDotOffset
            // clearAndSetSemantics hides the dot's children from accessibility and exposes only
            // this phrase. With no phrase, nothing is added.
            val semantics =
                redDotDescription?.let { Modifier.clearAndSetSemantics { this.contentDescription = it } } ?: Modifier
            // The dot is placed from the centre of the outer Box. A 24dp box holds the 8dp visible
            // dot centred, so the offset moves the centre of that larger box.
            Box(
                modifier = Modifier
                    .offset(x = dotOffset.x, y = dotOffset.y)
                    .size(24.dp)
                    .then(semantics),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .background(AppColors.errorColor, CircleShape),
                )
            }
        }

        // Tab count (grid icon) – placed to the right of the icon centre, slightly raised.
        if (tabCount > 0) {
            // Unlike the dot, this uses plain semantics, so it merges with rather than replaces
            // the Row's child semantics.
            val countSemantics =
                countBadgeDescription?.let { Modifier.semantics { this.contentDescription = it } } ?: Modifier
            // The pill is aligned CenterStart, then moved right by half the slot width. Its left
            // edge therefore sits at the slot's horizontal centre, 9dp above the middle; with
            // width 72dp the left edge is at 36dp.
            Row(
                modifier = Modifier
                    .offset(x = width / 2f, y = -9.dp)
                    .align(Alignment.CenterStart)
                    .height(16.dp)
                    .background(Color(0xFFE02139), RoundedCornerShape(8.dp))
                    .padding(horizontal = 6.dp, vertical = 0.dp)
                    .then(countSemantics),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // Counts above 99 are capped at the text "99"; 42 shows "42", and 150 shows "99"
                // followed by the limit icon below.
                Text(
                    text       = if (tabCount > 99) "99" else "$tabCount",
                    color      = Color.White,
                    fontSize   = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(font.din_pro_numbers_only)),
                    lineHeight = 16.sp,
                    textAlign  = TextAlign.Center,
                    style      = TextStyle(
                        platformStyle = PlatformTextStyle(
                            includeFontPadding = false
                        ),
                    ),
                )
                // The same > 99 test as the text, so the small limit icon appears exactly when the
                // number is capped.
                if (tabCount > 99) {
                    Icon(
                        painter            = painterResource(id = R.drawable.ic_tab_count_limit),
                        contentDescription = null,
                        modifier           = Modifier.size(5.dp)
                    )
                }
            }
        }
    }
}

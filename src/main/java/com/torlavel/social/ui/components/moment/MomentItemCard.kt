/*
 * Renders one moment as a feed card. A header row shows the state emoji, state text, pin badge and
 * owner controls. Below it an indented body shows optional mention text, images, time, and like
 * and chat buttons beside a dashed timeline line. MomentItemCard builds the layout; on the
 * DISCOVER platform its text goes through ExpandableDiscoverMomentText, which asks
 * rememberDiscoverMomentTextOverflow whether five lines are exceeded and passes that to
 * DiscoverMomentText for the show-all toggle. Expanded state is never stored here: it arrives as
 * textExpanded and leaves through onTextExpandedChange with the moment id.
 */
package com.torlavel.social.ui.components.moment

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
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
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.android.basiclib.R.font
import com.torlavel.social.R
import com.torlavel.social.model.MomentStatus
import com.torlavel.social.theme.OnPrimary
import com.torlavel.social.theme.OnSecondary
import com.torlavel.social.theme.Primary
import com.torlavel.social.theme.TextDisable
import com.torlavel.social.theme.TextSecondary
import com.torlavel.social.theme.TextTertiary
import com.torlavel.social.ui.components.autoconnect.autoConnectWarmGlowColors
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.DesignTokens
import com.torlavel.social.utils.GlowingBorderShape
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.glowingBorder
import com.torlavel.social.utils.navigateWithDefaultDelay
import app.social.model.Image as ImageInfo
import app.social.model.Moment

/**
 * Icon size and spacer together set the body indent and the timeline position; for example, 28dp
 * plus 12dp gives a 40dp indent.
 */
val MOMENT_ICON_SIZE = 28.dp
val MOMENT_ICON_SPACER = 12.dp
private val MOMENT_SMALL_SPACER = 4.dp
private val MOMENT_ACTIVE_SPACER = 14.dp
private val MOMENT_BADGE_SPACER = 10.dp
internal val MOMENT_HAIRLINE_WIDTH = 0.5.dp
internal val MOMENT_STROKE_WIDTH = 1.dp
internal val MOMENT_GLOW_SPREAD = 3.5.dp
/**
 * Copies the mention body typography and changes only its color. The same style is used both to
 * draw the text and to measure overflow, so the two must stay identical or the toggle will
 * disagree with what is drawn.
 */
val MOMENT_DESC_TEXT_STYLE: TextStyle = run {
    val base = MOMENT_MENTION_BODY_TYPOGRAPHY
    base.copy(
        color = Color(0xCCFFFFFF)
    )
}

/**
 * Action icon with a 28dp circular hit area and an optional pulsing glow; clicks and long presses
 * go to the caller's lambdas.
 */
@Composable
private fun MomentButton(
    @DrawableRes drawableRes: Int,
    onClick: () -> Unit,
    contentDescription: String? = null,
    autoConnectActionGlow: Boolean = false,
    autoConnectActionGlowColors: List<Color> = emptyList(),
    onLongPress: () -> Unit = {},
) {
    val interactionModifier = Modifier.combinedClickableWithoutDoubleClick(
        onClick = onClick,
        onLongClick = onLongPress
    )
    // Adds a description only when one is given, so unlabeled buttons add no empty semantics node.
    val semanticsModifier = if (contentDescription != null) {
        Modifier.semantics { this.contentDescription = contentDescription }
    } else {
        Modifier
    }

    LaunchedEffect(autoConnectActionGlow, contentDescription, drawableRes) {
    }
    Box(
        modifier = Modifier.size(MOMENT_ICON_SIZE),
        contentAlignment = Alignment.Center
    ) {
        // Drawn first so that the overlay Box below sits on top of it and receives all pointer
        // input.
        MomentButtonChrome(
            drawableRes = drawableRes,
            autoConnectActionGlow = autoConnectActionGlow,
            autoConnectActionGlowColors = autoConnectActionGlowColors
        )
        // Transparent overlay that fills the 28dp box and is clipped to a circle, so taps count
        // only inside the circle; the semantics go here rather than on the chrome.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(CircleShape)
                .then(interactionModifier)
                .then(semanticsModifier)
        )
    }
}

/**
 * Shows the Discover text capped at five lines unless expanded, plus a show-all or collapse label
 * only when overflowsFiveLines is true; expansion itself is owned by the caller.
 */
@Composable
private fun DiscoverMomentText(
    content: AnnotatedString,
    momentId: String?,
    textExpanded: Boolean,
    overflowsFiveLines: Boolean,
    expandLabel: String,
    collapseLabel: String,
    onTextExpandedChange: (Boolean) -> Unit,
    onLongPress: () -> Unit,
) {
    // Last content and overflow flag seen for this moment; keyed on momentId, so a different
    // moment starts again from null and false.
    var snapText by remember(momentId) { mutableStateOf<AnnotatedString?>(null) }
    var snapOverflow by remember(momentId) { mutableStateOf(false) }
    // Decides whether a content change should collapse the text. The first run (snapText null)
    // only records values. Later, if the text changes and either the old or the new text fits in
    // five lines, it asks for collapse. If both overflow, the expanded state is kept. Example: an
    // expanded long text replaced by a two-line text requests false.
    LaunchedEffect(content, overflowsFiveLines) {
        val before = snapText
        val beforeOverflow = snapOverflow
        if (before != content) {
            if (before != null && (!beforeOverflow || !overflowsFiveLines)) {
                onTextExpandedChange(false)
            }
            snapText = content
            snapOverflow = overflowsFiveLines
        } else {
            snapOverflow = overflowsFiveLines
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        SelectionContainer {
            Text(
                text = content,
                style = MOMENT_DESC_TEXT_STYLE,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (textExpanded) Int.MAX_VALUE else 5
            )
        }
        if (overflowsFiveLines) {
            Spacer(Modifier.height(MOMENT_SMALL_SPACER))
            // The toggle flips the caller-held flag; its long press forwards to the card's
            // long-press handler, like the other controls.
            Text(
                text = if (textExpanded) collapseLabel else expandLabel,
                modifier = Modifier.combinedClickableWithoutDoubleClick(
                    onClick = { onTextExpandedChange(!textExpanded) },
                    onLongClick = onLongPress
                ),
                style = TextStyle(
                    color = Color(0xFF7CA0D6),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }
}

/**
 * Chooses the width for overflow measurement. It uses the caller's known width when that width is
 * positive. Otherwise it reads the width from layout constraints.
 */
@Composable
private fun ExpandableDiscoverMomentText(
    content: AnnotatedString,
    momentId: String?,
    textExpanded: Boolean,
    knownTextContentWidth: Dp? = null,
    onTextExpandedChange: (Boolean) -> Unit = {},
    onLongPress: () -> Unit = {},
) {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val showAllLabel = stringResource(R.string.common_text_show_all)
    val collapseLabel = stringResource(R.string.common_text_pack_up)

    // A known positive width lets measurement happen directly in composition; a null or 0dp width
    // falls through to BoxWithConstraints.
    if (knownTextContentWidth != null && knownTextContentWidth > 0.dp) {
        // Converts to whole pixels, so for example 300dp at density 2.0 gives 600px for
        // measurement.
        val maxTextContentWidthPx = with(density) { knownTextContentWidth.roundToPx() }
        val fontScale = density.fontScale
        val overflowsFiveLines = rememberDiscoverMomentTextOverflow(
            content = content,
            maxWidthPx = maxTextContentWidthPx,
            fontScale = fontScale,
            textMeasurer = textMeasurer
        )
        DiscoverMomentText(
            content = content,
            momentId = momentId,
            textExpanded = textExpanded,
            overflowsFiveLines = overflowsFiveLines,
            expandLabel = showAllLabel,
            collapseLabel = collapseLabel,
            onTextExpandedChange = onTextExpandedChange,
            onLongPress = onLongPress
        )
        // Returns early so the BoxWithConstraints path below does not also compose a second copy
        // of the text.
        return
    }

    // BoxWithConstraints composes its content during layout, so the incoming max width is
    // available; it is in pixels and may be Int.MAX_VALUE when the width is unbounded.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val maxTextContentWidthPx = constraints.maxWidth
        val fontScale = density.fontScale
        val overflowsFiveLines = rememberDiscoverMomentTextOverflow(
            content = content,
            maxWidthPx = maxTextContentWidthPx,
            fontScale = fontScale,
            textMeasurer = textMeasurer
        )
        DiscoverMomentText(
            content = content,
            momentId = momentId,
            textExpanded = textExpanded,
            overflowsFiveLines = overflowsFiveLines,
            expandLabel = showAllLabel,
            collapseLabel = collapseLabel,
            onTextExpandedChange = onTextExpandedChange,
            onLongPress = onLongPress
        )
    }
}

/**
 * Shared moment card.
 */
@Composable
fun MomentItemCard(
    momentPlatform: MomentPlatform,
    navController: NavController,
    moment: Moment,
    modifier: Modifier = Modifier,
    isMine: Boolean = false,
    showTop: Boolean = true,
    textExpanded: Boolean = false,
    onTextExpandedChange: (String, Boolean) -> Unit = { _, _ -> },
    onMoreClick: () -> Unit = {},
    moreContentDescription: String? = null,
    onLikeClick: () -> Unit = {},
    onChatClick: () -> Unit = {},
    onImageClick: (Int, List<ImageInfo>) -> Unit = { _, _ -> },
    likeContentDescription: String? = null,
    likeStateContentDescription: String? = null,
    autoConnectLikeButtonGlow: Boolean = false,
    autoConnectLikeButtonGlowColors: List<Color> = emptyList(),
    chatContentDescription: String? = null,
    statusChatContentDescription: String? = null,
    highlighted: Boolean = false,
    highlightContentDescription: String? = null,
    highlightColors: List<Color> = emptyList(),
    onLongPress: () -> Unit = {},
    momentImageContentWidth: Dp? = null,
) {
    // Reads the moment through a short alias for the rest of the function.
    val me = moment

    val context = LocalContext.current
    val density = LocalDensity.current
    // Emoji decode size in pixels, so that 28dp at density 3.0 requests a 84x84 bitmap.
    val iconPx = with(density) { MOMENT_ICON_SIZE.roundToPx() }
    // Rebuilt only when the context, emoji URL or pixel size changes. The URL is also set as the
    // memory cache key.
    val emojiRequest = remember(context, me.state.emojiUrl, iconPx) {
        ImageRequest.Builder(context)
            .data(me.state.emojiUrl)
            .memoryCacheKey(me.state.emojiUrl)
            .size(iconPx, iconPx)
            .scale(Scale.FILL)
            .allowHardware(true)
            .crossfade(false)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()
    }
    // Adds the highlight description only for a highlighted card with a non-blank description.
    val highlightModifier = if (highlighted && !highlightContentDescription.isNullOrBlank()) {
        Modifier.semantics { contentDescription = highlightContentDescription }
    } else {
        Modifier
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .then(highlightModifier),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Highlighted cards get 14dp of top space instead of 4dp.
            Spacer(Modifier.height(if (highlighted) MOMENT_ACTIVE_SPACER else MOMENT_SMALL_SPACER))

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = emojiRequest,
                    contentDescription = "State",
                    modifier = Modifier.size(MOMENT_ICON_SIZE),
                    placeholder = painterResource(R.drawable.ic_default_state),
                    error = painterResource(R.drawable.ic_default_state),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(MOMENT_ICON_SPACER))

                // Weighted row takes the space left after the emoji and owner controls. The state
                // text uses fill = false so the pin badge sits right after short text instead of
                // being pushed to the far edge.
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = me.state.desc,
                        modifier = Modifier.weight(1f, fill = false),
                        color = TextTertiary,
                        fontSize = 15.sp,
                        lineHeight = 21.sp,
                        letterSpacing = 1.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    // A null topWeight counts as 0, so the pin badge shows only when showTop is
                    // set and the weight is positive.
                    val showToTop = showTop && (me.topWeight ?: 0) > 0
                    if (showToTop) {
                        Spacer(Modifier.width(10.dp))
                        Text(
                            text = stringResource(R.string.my_profile_moment_to_top),
                            modifier = Modifier
                                .width(36.dp)
                                .height(18.dp)
                                .background(Primary, RoundedCornerShape(6.dp)),
                            color = OnPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            lineHeight = 18.sp
                        )
                    }
                }

                // Owner-only controls: a private label when status matches
                // MomentStatus.Private.value, then the more button.
                if (isMine) {
                    Spacer(Modifier.width(10.dp))
                    if (me.status == MomentStatus.Private.value) {
                        Text(
                            stringResource(R.string.my_profile_moment_private),
                            color = TextTertiary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal
                        )
                        Spacer(Modifier.width(12.dp))
                    }
                    // Modifier order matters here. Size, clip and click come before padding, so
                    // the whole 28dp rounded square is tappable while the painted icon is inset
                    // 6dp on each side, leaving 16dp.
                    Icon(
                        painterResource(R.drawable.ic_topbar_more),
                        contentDescription = moreContentDescription,
                        modifier = Modifier
                            .size(MOMENT_ICON_SIZE)
                            .clip(RoundedCornerShape(4.dp))
                            .clickableWithoutDoubleClick(onClick = onMoreClick)
                            .padding(6.dp)
                    )
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // Indents the body by 40dp (28 + 12) so it lines up under the state text, leaving
                // the icon column for the timeline dash.
                Spacer(Modifier.width(MOMENT_ICON_SIZE + MOMENT_ICON_SPACER))
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .momentTimelineDash(),
                    verticalArrangement = Arrangement.Top
                ) {
                    // Blank or null text skips the whole text block, including its 10dp spacer.
                    val text = me.text?.takeIf { it.isNotBlank() }
                    if (text != null) {
                        // Parsing is kept across recompositions until the text or navController
                        // changes; tapping a mention navigates to that user's profile.
                        val richContent = remember(text, navController) {
                            text.parseMomentMentionRichText(DesignTokens.mentionColor) { userId ->
                                navController.navigateWithDefaultDelay(UserProfileRoute(userId))
                            }
                        }
                        Spacer(Modifier.height(10.dp))
                        Box(
                            modifier = Modifier.pointerInput(Unit) {
                                // A long-press detector with an empty handler wraps the text area.
                                detectTapGestures(onLongPress = { })
                            },
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Only DISCOVER limits text to five lines with a toggle; other
                            // platforms show the full text with no line limit.
                            if (momentPlatform == MomentPlatform.DISCOVER) {
                                ExpandableDiscoverMomentText(
                                    content = richContent,
                                    momentId = me.momentId,
                                    textExpanded = textExpanded,
                                    knownTextContentWidth = momentImageContentWidth,
                                    onTextExpandedChange = { expanded ->
                                        onTextExpandedChange(me.momentId, expanded)
                                    },
                                    onLongPress = onLongPress
                                )
                            } else {
                                SelectionContainer {
                                    Text(text = richContent, style = MOMENT_DESC_TEXT_STYLE)
                                }
                            }
                        }
                    }

                    val images = me.images
                    // Null and empty image lists both skip the image list and its spacer.
                    if (!images.isNullOrEmpty()) {
                        Spacer(Modifier.height(10.dp))
                        MomentImageList(
                            imageList = images,
                            navController = navController,
                            onImageClick = onImageClick,
                            onLongPress = onLongPress,
                            knownContentWidth = momentImageContentWidth
                        )
                    }

                    Spacer(Modifier.height(16.dp))
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(DateUtils.formatChatTime(me.createTime), color = TextDisable, fontSize = 13.sp, fontWeight = FontWeight.Normal)
                        Spacer(Modifier.weight(1f))
                        // The like count is shown only on the user's own moments and only when
                        // positive.
                        if (isMine && me.likeCount > 0) {
                            val ultraLightNumbers = FontFamily(Font(resId = font.din_pro_numbers_only))
                            Text("${me.likeCount}", color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = ultraLightNumbers, lineHeight = 16.sp)
                            Spacer(Modifier.width(MOMENT_SMALL_SPACER))
                        }
                        Box(contentAlignment = Alignment.Center) {
                            // Icon depends on isLiked; the glow flags pass through to the chrome
                            // and long press reaches the card handler.
                            MomentButton(
                                if (me.isLiked) R.drawable.ic_moment_like_selected
                                else R.drawable.ic_moment_like_normal,
                                onLikeClick,
                                likeContentDescription,
                                autoConnectActionGlow = autoConnectLikeButtonGlow,
                                autoConnectActionGlowColors = autoConnectLikeButtonGlowColors,
                                onLongPress = onLongPress
                            )
                            // Overlay with the same bounds as the button, carrying the like-state
                            // description as a separate semantics node.
                            if (likeStateContentDescription != null) {
                                Box(
                                    modifier = Modifier
                                        .matchParentSize()
                                        .semantics { contentDescription = likeStateContentDescription }
                                )
                            }
                        }
                        // The chat button appears only on other people's moments; its status
                        // description sits on the wrapping Box.
                        if (!isMine) {
                            Spacer(Modifier.width(12.dp))
                            Box(
                                modifier = if (statusChatContentDescription != null) {
                                    Modifier.semantics { contentDescription = statusChatContentDescription }
                                } else {
                                    Modifier
                                },
                                contentAlignment = Alignment.TopStart
                            ) {
                                MomentButton(R.drawable.ic_moment_chat, onChatClick, chatContentDescription, onLongPress = onLongPress)
                            }
                        }
                    }
                    // Bottom space inside the dashed column, so the timeline extends 30dp past the
                    // action row.
                    Spacer(Modifier.height(30.dp))
                }
            }
        }
        // Drawn after the Column so the glow sits over the content. It takes the Box's size inside
        // the 16dp horizontal padding.
        if (highlighted) {
            AutoConnectFocusedMomentGlowSurface(
                modifier = Modifier.matchParentSize(),
                colors = highlightColors
            )
        }
    }
}

/**
 * Circular background for a moment action icon, with an optional pulsing glow ring.
 */
@Composable
private fun MomentButtonChrome(
    @DrawableRes drawableRes: Int,
    autoConnectActionGlow: Boolean = false,
    autoConnectActionGlowColors: List<Color> = emptyList(),
) {
    Box(contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(MOMENT_ICON_SIZE)
                .background(OnSecondary),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(drawableRes),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
        }
        // Glow ring drawn only when requested. Both animations share one transition and the same
        // 1100ms reversing tween, so size and glow pulse in step.
        if (autoConnectActionGlow) {
            val transition = rememberInfiniteTransition(label = "autoConnectMomentButtonGlow")
            val scale = transition.animateFloat(
                initialValue = 0.78f,
                targetValue = 1.28f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1100, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "autoConnectMomentButtonGlowPulse"
            )
            val borderScale = transition.animateFloat(
                initialValue = 0.96f,
                targetValue = 1.06f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1100, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "autoConnectMomentButtonBorderScale"
            )
            // An empty color list falls back to autoConnectWarmGlowColors.
            val glowColors = autoConnectActionGlowColors.takeIf { it.isNotEmpty() }
                ?: autoConnectWarmGlowColors
            // requiredSize ignores the 28dp limit from MomentButton and gives 4dp*2 + 28dp = 36dp,
            // centered. With border scale 0.96 to 1.06 it is drawn from about 34.6dp to 38.2dp.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .requiredSize((MOMENT_SMALL_SPACER * 2) + MOMENT_ICON_SIZE)
                    .graphicsLayer {
                        scaleX = borderScale.value
                        scaleY = borderScale.value
                        // clip = false lets the glow draw past the layer bounds instead of being
                        // cut at the 36dp box.
                        clip = false
                    }
                    .glowingBorder(
                        colors = glowColors,
                        cornerRadius = 100.dp,
                        borderWidth = 2.4.dp,
                        gradientDirection = GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                        glowing = true,
                        glowRadius = (scale.value * 10f).dp,
                        glowRadiusWidth = (scale.value * 3.5f).dp,
                        shape = GlowingBorderShape.OVAL
                    )
            )
        }
    }
}

/**
 * Reports whether the content, drawn with the description style at the given width, would need
 * more than five lines.
 */
@Composable
private fun rememberDiscoverMomentTextOverflow(
    content: AnnotatedString,
    maxWidthPx: Int,
    fontScale: Float,
    textMeasurer: TextMeasurer
): Boolean =
    remember(content, maxWidthPx, fontScale) {
        // Zero, negative or unbounded (Int.MAX_VALUE) widths report no overflow, so no toggle is
        // shown until a real width is known.
        if (maxWidthPx <= 0 || maxWidthPx == Int.MAX_VALUE) {
            false
        } else {
            // The key uses only the plain text, width and font scale. Two strings with the same
            // characters but different spans share one key.
            val key = DiscoverMomentTextOverflowCache.keyOf(
                content = content.text,
                maxWidthPx = maxWidthPx,
                fontScale = fontScale
            )
            // Hands the key and a measuring lambda to DiscoverMomentTextOverflowCache; whatever it
            // returns is what remember keeps.
            DiscoverMomentTextOverflowCache.getOrCompute(key) {
                // Measures with the same style, ellipsis and five-line limit as the drawn Text;
                // hasVisualOverflow is true when the text does not fit in those lines.
                textMeasurer
                    .measure(
                        text = content,
                        style = MOMENT_DESC_TEXT_STYLE,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = true,
                        maxLines = 5,
                        constraints = Constraints(maxWidth = maxWidthPx)
                    )
                    .hasVisualOverflow
            }
        }
    }

/**
 * Draws the dashed timeline line under the moment's emoji. drawWithCache builds the stroke and
 * dash effect once per size change, and onDrawBehind paints them under the column's content.
 */
private fun Modifier.momentTimelineDash(): Modifier = drawWithCache {
    val strokeWidthPx = MOMENT_STROKE_WIDTH.toPx()
    // Dash and gap are each four stroke widths, so a 1dp stroke gives 4dp dashes with 4dp gaps.
    val dashEffect = PathEffect.dashPathEffect(floatArrayOf(strokeWidthPx * 4, strokeWidthPx * 4))
    // Negative x places the line left of the column, at the emoji's center: -(12 + 14) = -26dp
    // from the column's left edge. That edge sits 40dp in, so the line lands 14dp from the start,
    // the middle of the 28dp icon.
    val x = -(MOMENT_ICON_SPACER + MOMENT_ICON_SIZE / 2).toPx()
    onDrawBehind {
        drawLine(
            color = TextDisable,
            start = Offset(x, 0f),
            end = Offset(x, size.height),
            strokeWidth = strokeWidthPx,
            pathEffect = dashEffect
        )
    }
}

package com.torlavel.social.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.foundation.layout.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.basiclib.utils.DisplayUtil
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.components.skillCardContent
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.glowingBorder
import app.social.model.SkillCard

/**
 * Inline user info header showing the user's name, avatar and skill card.
 *
 * The header collapses by direct positional interpolation as the LazyColumn scrolls,
 * scoped to the [listState] directly (no parent NestedScroll hand-off).
 */
@Composable
fun UserInfoHeader(
    listState: LazyListState,
    minHeight: Int,
    maxHeight: Int,
    username: String,
    avatarUrl: String,
    colors: List<String>? = null,
    skillCard: SkillCard? = null,
    onUserInfoClick: () -> Unit,
    onSkillClick: () -> Unit,
    onLongPress: () -> Unit = {}
) {
    // Only recomputed when the palette changes, so the gradient and the skill card keep the same
    // accent across recompositions.
    val baseAccent = remember(colors) { ColorHelper.accentFromPalette(colors, 0.8f) }
    val iconColors = remember(colors) {
        resolveColors(
            avatarColors = colors,
            avatarColorSaturation = 1f
        )
    }

    // 1. Collapsing Logic
    val expandedHeight = maxHeight.dp
    val collapsedHeight = minHeight.dp
    // Pixel distance over which the header collapses; with maxHeight 120 and minHeight 60 the
    // header is fully collapsed after 60dp of scrolling.
    val collapseRange = remember(minHeight, maxHeight) { DisplayUtil.dpToPx(maxHeight - minHeight).toFloat() }

    // Saved across recreation, so a restored screen keeps its collapse state; it is always in
    // pixels, the same unit as collapseRange.
    var currentOffsetPx by rememberSaveable { mutableFloatStateOf(0f) }

    // Accumulate the list's scroll movement into the header's collapse offset.
    LaunchedEffect(listState) {
        var lastIndex = listState.firstVisibleItemIndex
        var lastOffset = listState.firstVisibleItemScrollOffset
        var lastDelta = 0
        // Tracks the list's first visible item and its pixel offset; the change in offset while
        // the index stays the same is the scroll distance in pixels since the last emission.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (index, offset) ->
                val delta = if (index == lastIndex) offset - lastOffset else lastDelta
                lastDelta = delta
                lastIndex = index
                lastOffset = offset
                // The offset is clamped to 0..collapseRange, so scrolling past either end does not
                // build up extra offset, and reversing direction starts collapsing or expanding
                // right away.
                currentOffsetPx = (currentOffsetPx + delta).coerceAtMost(collapseRange).coerceAtLeast(0f)
            }
    }

    // Maps the offset to 0..1; a zero range, when minHeight equals maxHeight, gives 0 instead of
    // dividing by zero, so the header stays expanded.
    val progress by remember {
        derivedStateOf {
            // With collapseRange 180px and an offset of 90px, progress is 0.5, which puts every
            // lerp below halfway between its two sizes.
            if (collapseRange == 0f) 0f else (currentOffsetPx / collapseRange).coerceIn(0f, 1f)
        }
    }

    // 3. Height Interpolation
    val currentHeaderHeight = lerp(expandedHeight, collapsedHeight, progress)

    // 4. Element Scaling & Spacing
    val rowHeight = lerp(52.dp, 40.dp, progress)
    // All sizes use the same progress value, so the avatar, name and spacing shrink together with
    // the header height.
    val avatarSize = lerp(48.dp, 32.dp, progress)
    val fontSize = lerp(24.sp, 16.sp, progress)
    val nameRowHeight = lerp(32.dp, 22.dp, progress)
    val skillTitleFontSize = lerp(14.sp, 13.sp, progress)
    val skillTitleHeight = lerp(20.dp, 18.dp, progress)
    val bottomSpacerHeight = lerp(16.dp, 10.dp, progress)

    // The clip comes before the click modifier, so the press ripple stays inside the rounded
    // corners.
    val contentModifier = Modifier
        .padding(horizontal = 16.dp, vertical = 12.dp)
        .fillMaxWidth()
        .height(currentHeaderHeight)
        .clip(RoundedCornerShape(23.dp))
        .combinedClickableWithoutDoubleClick(
            onClick = onUserInfoClick,
            onLongClick = onLongPress
        )
        .drawWithCache {
            // Subtle tints of the accent color
            val cardGradientColors = listOf(
                baseAccent.copy(alpha = 0.07f),
                baseAccent.copy(alpha = 0.17f),
                baseAccent.copy(alpha = 0.33f)
            )

            val glassOverlay = Color.White.copy(alpha = 0.65f)

            // The white base is drawn first, then the accent gradient, then the white overlay at
            // 0.65 alpha, which softens the gradient into a faint tint.
            onDrawBehind {
                // The 23f corner radius is in pixels, while the clip uses 23.dp, so the drawn
                // corners only line up with the clip at density 1.
                val outline = androidx.compose.ui.graphics.Outline.Rounded(
                    androidx.compose.ui.geometry.RoundRect(
                        rect = androidx.compose.ui.geometry.Rect(Offset.Zero, size),
                        cornerRadius = androidx.compose.ui.geometry.CornerRadius(23f, 23f)
                    )
                )
                drawRect(color = Color.White)

                drawOutline(
                    outline = outline,
                    brush = Brush.linearGradient(
                        colors = cardGradientColors,
                        start = Offset.Zero,
                        end = Offset(size.width, size.height)
                    )
                )
                // Glass overlay
                drawOutline(outline = outline, color = glassOverlay)
            }
        }

    // The header is a fixed height from the lerp, so content that is taller than
    // currentHeaderHeight is cut off by the clip instead of pushing the list down.
    Box(modifier = contentModifier, contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            // The same height is used before and after the content, so the top and bottom padding
            // shrink together as the header collapses.
            Spacer(modifier = Modifier
                .height(bottomSpacerHeight)
                )
            // ------------------------------------------------------------------
            // LEFT: Name + Skill Card
            // ------------------------------------------------------------------

            // ------------------------------------------------------------------
            // RIGHT: Avatar
            // ------------------------------------------------------------------
            // 1. Name Row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(rowHeight),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                ) {
                    Text(
                        text = username,
                        modifier = Modifier.height(nameRowHeight),
                        color = AppColors.textPrimary,
                        fontSize = fontSize,
                        fontWeight = FontWeight.Black
                    )
                    // An empty title is shown when there is no skill card, so the row keeps its
                    // height and the name does not move.
                    Text(
                        text = skillCard?.title ?: "",
                        modifier = Modifier
                            .height(skillTitleHeight)
                            .offset(y = (-1).dp)
                            .combinedClickableWithoutDoubleClick(
                                onClick = onSkillClick,
                                onLongClick = onLongPress
                            ),
                        color = AppColors.textPrimary,
                        fontSize = skillTitleFontSize,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // 3. Avatar Box
                Box(
                    modifier = Modifier
                        .size(avatarSize)
                        .clip(CircleShape)
                        .background(AppColors.OnBoardingBackground)
                        .glowingBorder(
                            iconColors,
                            25.dp,
                            4.dp,
                            GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                            false,
                            4.dp,
                            1.dp
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The default avatar is used both while loading and on failure, so a blank or
                    // bad URL still shows an image.
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = "User Avatar",
                        modifier = Modifier
                            .padding(3.5.dp)
                            .fillMaxSize()
                            .clip(CircleShape),
                        placeholder = painterResource(id = R.drawable.ic_default_user_avatar),
                        error = painterResource(id = R.drawable.ic_default_user_avatar),
                        contentScale = ContentScale.Crop
                    )
                }

            }

            // 2. Skill Card (Optional section)
            if (skillCard != null && !skillCard.skills.isNullOrEmpty()) {
                Column(modifier = Modifier.combinedClickableWithoutDoubleClick(
                    onClick = onSkillClick,
                    onLongClick = onLongPress
                )) {
                    // Also sends taps and long presses to onSkillClick and onLongPress, like the
                    // title above.
                    skillCard.skillCardContent(baseAccent, true)
                }
            }
            Spacer(modifier = Modifier
                .height(bottomSpacerHeight))
        }
    }
}
 val FEED_ITEM_SPACING = 20.dp
 val AvatarSize = 54.dp
 val AgentAvatarSize = 30.dp

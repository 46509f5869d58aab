package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.torlavel.social.R
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick

/**
 * Compose reads this literal as ARGB, so the leading byte 0xE6 makes the menu surface slightly
 * translucent rather than fully opaque.
 */
private val surfaceColor = Color(0xE6242424)
private val dividerColor = Color.White.copy(alpha = 0.05f)
private val skeletonColor = Color.White.copy(alpha = 0.08f)
private val subtleColor = Color.White.copy(alpha = 0.05f)
private val blockShape = RoundedCornerShape(5.dp)
private val smallBlockShape = RoundedCornerShape(4.dp)
private val compactWidth = 140.dp
/**
 * Together with filterMenuHeight, sized to fit the filter rows in TaraNetMomentFeedFilterMenu
 * exactly.
 */
private val filterMenuWidth = 166.dp
/**
 * Two 44dp filter rows plus 1dp of vertical padding above and below gives 44 + 44 + 1 + 1 = 90dp.
 * Adding a MomentFeedFilter entry would overflow this fixed height, so change both together.
 */
private val filterMenuHeight = 90.dp
private val menuShape = RoundedCornerShape(16.dp)

/**
 * Every skeleton list gets the same fixed description, which gives lookups a stable handle that
 * does not depend on how many rows are shown.
 */
internal fun SemanticsPropertyReceiver.taraNetMomentFeedSkeletonListSemantics() {
    contentDescription = "feed_loading"
}

/**
 * Uses the enum constant's name, so renaming a MomentFeedFilter constant also changes the
 * description that lookups must match.
 */
private fun SemanticsPropertyReceiver.filterItemSemantics(filter: MomentFeedFilter) {
    contentDescription = filter.name
}

private fun SemanticsPropertyReceiver.topBarHeaderSemantics() {
    contentDescription = "stream_feed_header"
}

private fun SemanticsPropertyReceiver.topBarSearchSemantics() {
    contentDescription = "stream_feed_search"
}

// Sweeps a soft highlight across the block as progress goes from 0 to 1.
private fun Modifier.taraNetMomentFeedSkeletonShimmer(progress: Float): Modifier = drawWithCache {
    // The gradient band is exactly as wide as the block, so it can start fully off the left edge
    // and end fully off the right edge. With width w, startX = -w + 2w × progress: at 0 the band
    // spans -w..0 and is hidden, at 0.5 it spans 0..w and covers the block, and at 1 it spans
    // w..2w and is hidden again.
    val sweepWidth = size.width
    val startX = -sweepWidth + (size.width + sweepWidth) * progress
    val brush = Brush.horizontalGradient(
        colors = listOf(Color.Transparent, Color.White.copy(alpha = 0.08f), Color.Transparent),
        startX = startX,
        endX = startX + sweepWidth,
    )
    // The band is drawn after the content so it lies on top of the block's fill. The caller's clip
    // limits it to the block's shape.
    onDrawWithContent {
        drawContent()
        drawRect(brush)
    }
}

/**
 * Draws a placeholder feed. A single infinite transition drives one shimmer value, and every row
 * gets that same value, so all the shimmering blocks sweep in step. Each loop runs linearly from 0
 * to 1 over 1200ms, then restarts.
 */
@Composable
internal fun TaraNetMomentFeedSkeletonList(
    count: Int = 5,
    modifier: Modifier = Modifier,
) {
    val shimmerProgress by rememberInfiniteTransition(label = "TaraNetMomentFeedSkeleton").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "TaraNetMomentFeedSkeletonShimmerProgress",
    )
    // The description is set on the column itself and descendants are not merged, so the
    // placeholder blocks add nothing of their own.
    Column(
        modifier = modifier
            .then(Modifier.semantics(mergeDescendants = false) { taraNetMomentFeedSkeletonListSemantics() })
            .padding(
                horizontal = 16.dp,
                vertical = 2.dp,
            ),
    ) {
        // A count of zero or less still draws one row. The row index cycles through three layouts:
        // with the default count of 5, the variants are 0, 1, 2, 0, 1.
        repeat(count.coerceAtLeast(1)) { index ->
            TaraNetMomentFeedSkeletonRow(
                shimmerProgress = shimmerProgress,
                variant = index % 3,
            )
            // This uses the same coerced count as the loop, so a divider goes only between rows
            // and never after the last one. A single row gets no divider.
            if (index != count.coerceAtLeast(1) - 1) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(dividerColor)
                )
            }
        }
    }
}

/**
 * Mimics one feed entry: a round avatar, a header line, two text lines, an optional media strip,
 * and a row of three round action placeholders. Only the two text lines receive shimmerProgress.
 * Every other block stays a static fill.
 */
@Composable
internal fun TaraNetMomentFeedSkeletonRow(
    shimmerProgress: Float,
    variant: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 16.dp,
                bottom = 22.dp,
            ),
        verticalAlignment = Alignment.Top,
    ) {
        // The border comes after size, so it is drawn at the avatar's 42dp bounds. Its CircleShape
        // matches the block's clip.
        TaraNetMomentFeedSkeletonBlock(
            modifier = Modifier
                .size(42.dp)
                .then(
                    Modifier.border(
                        width = 1.dp,
                        color = Color.White.copy(alpha = 0.08f),
                        shape = CircleShape,
                    )
                ),
            shape = CircleShape,
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) makes this column take all width left after the 42dp avatar and the 12dp gap.
        // That gives the fillMaxWidth children below a finite width.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The fixed 21dp height keeps the header line the same height even though its
                // blocks are 15dp and 12dp tall.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(21.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TaraNetMomentFeedSkeletonBlock(
                        modifier = Modifier
                            .width(90.dp)
                            .height(15.dp),
                    )
                    Spacer(Modifier.width(6.dp))
                    TaraNetMomentFeedSkeletonBlock(
                        modifier = Modifier
                            .width(48.dp)
                            .height(12.dp),
                    )
                    // The flexible spacer pushes the last 30dp block to the right edge of the
                    // header line.
                    Spacer(Modifier.weight(1f))
                    TaraNetMomentFeedSkeletonBlock(
                        modifier = Modifier
                            .width(30.dp)
                            .height(12.dp),
                    )
                }
                TaraNetMomentFeedSkeletonBlock(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(15.dp),
                    shimmerProgress = shimmerProgress,
                )
                // Variant 2 shortens the second text line to 150dp. The other variants use 232dp,
                // so the rows do not look identical.
                TaraNetMomentFeedSkeletonBlock(
                    modifier = Modifier
                        .width(if (variant == 2) 150.dp else 232.dp)
                        .height(15.dp),
                    shimmerProgress = shimmerProgress,
                )
                // Only variant 1 adds a strip of two 78dp square tiles, so about one row in three
                // looks like an entry with media.
                if (variant == 1) {
                    Spacer(Modifier.height(2.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        repeat(2) {
                            TaraNetMomentFeedSkeletonBlock(
                                modifier = Modifier.size(78.dp),
                                shape = smallBlockShape,
                            )
                        }
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                TaraNetMomentFeedSkeletonBlock(
                    modifier = Modifier.size(30.dp),
                    shape = CircleShape,
                )
                Spacer(Modifier.width(12.dp))
                TaraNetMomentFeedSkeletonBlock(
                    modifier = Modifier.size(30.dp),
                    shape = CircleShape,
                )
                // Pushes the third action placeholder to the far end, leaving the first two
                // grouped at the start.
                Spacer(Modifier.weight(1f))
                TaraNetMomentFeedSkeletonBlock(
                    modifier = Modifier.size(30.dp),
                    shape = CircleShape,
                )
            }
        }
    }
}

/**
 * A skeleton block with no shimmerProgress is drawn as a plain rounded fill. The default shape is
 * the 5dp block shape.
 */
@Composable
private fun TaraNetMomentFeedSkeletonBlock(
    modifier: Modifier = Modifier,
    shape: Shape = blockShape,
    shimmerProgress: Float? = null,
) {
    val shimmerModifier = if (shimmerProgress != null) {
        Modifier.taraNetMomentFeedSkeletonShimmer(shimmerProgress)
    } else {
        Modifier
    }
    // The order matters. The clip comes first so that both the background and the later shimmer
    // rectangle are cut to the shape. Putting the shimmer before the background would let the fill
    // paint over it.
    Box(
        modifier = modifier
            .clip(shape)
            .background(skeletonColor)
            .then(shimmerModifier)
    )
}

/**
 * Lists every MomentFeedFilter as a row and marks the selected one with a check icon. A tap only
 * reports the filter through onFilterSelected. The caller decides what happens next, such as
 * closing the menu.
 */
@Composable
internal fun TaraNetMomentFeedFilterMenu(
    selectedFilter: MomentFeedFilter,
    onFilterSelected: (MomentFeedFilter) -> Unit,
) {
    Column(
        modifier = Modifier
            .width(filterMenuWidth)
            .height(filterMenuHeight)
            .clip(menuShape)
            .background(surfaceColor)
            .border(0.5.dp, Color.White.copy(alpha = 0.06f), menuShape)
            .padding(vertical = 1.dp)
            .alpha(0.99f),
    ) {
        // The `when` below has to be exhaustive, so each enum constant needs a matching label
        // there before this compiles.
        MomentFeedFilter.entries.forEach { filter ->
            val selected = filter == selectedFilter
            // Each row is 44dp tall. Its clip gives the clickable area rounded 12dp corners inside
            // the menu's 16dp outer rounding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .semantics { filterItemSemantics(filter) }
                    .clip(RoundedCornerShape(12.dp))
                    .combinedClickableWithoutDoubleClick(onClick = { onFilterSelected(filter) })
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (selected) {
                    Icon(
                        painter = painterResource(R.drawable.ic_taranet_menu_check),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.White.copy(alpha = 0.92f),
                    )
                } else {
                    // Unselected rows reserve the same 16dp as the check icon, so the labels stay
                    // aligned whichever filter is selected.
                    Spacer(Modifier.size(16.dp))
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    text = when (filter) {
                        MomentFeedFilter.AddedTara -> "已添加的Tara"
                        MomentFeedFilter.MutualTara -> "互相添加的Tara"
                    },
                    color = Color.White.copy(alpha = if (selected) 0.96f else 0.86f),
                    fontSize = 14.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}

/**
 * Shows the logo header, which opens the filter popup, and a search button pushed to the far end.
 * The caller owns the expanded state. This composable only asks for changes through
 * onFilterExpandedChange, and nothing is shown until the caller passes filterExpanded = true back
 * in.
 */
@Composable
internal fun TaraNetMomentFeedTopBar(
    selectedFilter: MomentFeedFilter,
    filterExpanded: Boolean,
    onFilterExpandedChange: (Boolean) -> Unit,
    onFilterSelected: (MomentFeedFilter) -> Unit,
    onSearchClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // One interaction source is shared by the clickable header row and the indication circle
    // around the chevron. Pressing anywhere on the header therefore shows feedback only around the
    // chevron, because the row's own click has no indication.
    val menuInteractionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(
                start = 16.dp,
                top = 2.dp,
                end = 16.dp,
                bottom = 12.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The popup sits in the same TopStart box as the header, so its offset is measured from
        // the header's top-left corner.
        Box(contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier
                    .height(28.dp)
                    .semantics { topBarHeaderSemantics() }
                    .clickableWithoutDoubleClickNoIndication(
                        interactionSource = menuInteractionSource,
                        onClick = { onFilterExpandedChange(true) },
                    )
                    .padding(end = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_tara_net_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .width(100.dp)
                        .height(22.dp),
                    tint = Color.Unspecified,
                )
                Spacer(Modifier.width(12.dp))
                // The 14dp slot sets the chevron's footprint in the row's layout.
                Box(
                    modifier = Modifier.then(Modifier.size(14.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // requiredSize lets this 24dp circle exceed its 14dp parent without changing
                    // the row's layout. The circle is centered, so the press feedback spills 5dp
                    // past the chevron on each side.
                    Box(
                        modifier = Modifier
                            .requiredSize(24.dp)
                            .clip(CircleShape)
                            .then(Modifier.indication(menuInteractionSource, LocalIndication.current))
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_taranet_chevron_down),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color.Unspecified,
                    )
                }
            }
            // The popup is composed only while the caller reports the menu as expanded. Removing
            // it from composition is what closes it.
            if (filterExpanded) {
                // IntOffset takes pixels, so the dp values are converted with the current density.
                // With the header 28dp tall, the 34dp vertical offset places the menu 6dp below
                // the header and shifts it 4dp left. Because the popup is focusable, back presses
                // and taps outside it call onDismissRequest, which asks the caller to collapse the
                // menu.
                Popup(
                    alignment = Alignment.TopStart,
                    offset = IntOffset(density.run { (-4).dp.roundToPx() }, density.run { 34.dp.roundToPx() }),
                    onDismissRequest = { onFilterExpandedChange(false) },
                    properties = PopupProperties(focusable = true),
                ) {
                    androidx.compose.animation.AnimatedVisibility(
                        visible = true,
                        enter = fadeIn(animationSpec = tween(120)) + scaleIn(
                            animationSpec = tween(durationMillis = 160, easing = FastOutSlowInEasing),
                            initialScale = 0.96f,
                        ),
                        exit = fadeOut(animationSpec = tween(90)) + scaleOut(
                            animationSpec = tween(durationMillis = 90, easing = FastOutSlowInEasing),
                            targetScale = 0.98f,
                        ),
                    ) {
                        // A selection both reports the filter and collapses the menu, in that
                        // order, so the caller sees the new filter before the expanded state turns
                        // false.
                        TaraNetMomentFeedFilterMenu(
                            selectedFilter = selectedFilter,
                            onFilterSelected = { filter ->
                                onFilterSelected(filter)
                                onFilterExpandedChange(false)
                            },
                        )
                    }
                }
            }
        }
        // Takes all free width, which pins the search button to the end of the bar.
        Spacer(Modifier.weight(1f))
        // The 44×28dp box gives a larger touch area than the 20dp icon it centers. Its description
        // is set before the clip, so it covers the whole box.
        Box(
            modifier = Modifier
                .width(44.dp)
                .height(28.dp)
                .semantics { topBarSearchSemantics() }
                .clip(CircleShape)
                .combinedClickableWithoutDoubleClick(onClick = onSearchClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_discover_search),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.White.copy(alpha = 0.9f),
            )
        }
    }
}

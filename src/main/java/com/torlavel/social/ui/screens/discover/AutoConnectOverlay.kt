/*
 * Draws the AutoConnect layer over the Discover screen: an optional aurora, a pointer blocker, a
 * stop bar and an invisible semantics node that exposes the current step. AutoConnectOverlay
 * stacks these in one BoxWithConstraints in that order, so the stop bar sits above the blocker.
 * When the stop bar is shown, the blocker leaves free a 96 dp left strip, a 36 dp right strip and
 * a bottom band of AutoConnectDockStopOverlayHeight. The stop bar uses the same 96 dp and 36 dp
 * horizontal padding. Back presses are intercepted only while interaction is blocked.
 */
package com.torlavel.social.ui.screens.discover

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.ui.components.autoconnect.autoConnectWarmGlassBackground
import com.torlavel.social.ui.components.autoconnect.autoConnectWarmGlowColors
import com.torlavel.social.ui.navigation.APP_BOTTOM_NAVIGATION_HEIGHT
import com.torlavel.social.ui.screens.profile.BOTTOM_CHAT_PREVIEW_BAR_PADDING
import com.torlavel.social.utils.clickableWithoutDoubleClick

/**
 * Height of the bottom band that the blocker leaves uncovered when it reserves the dock stop
 * button. It is subtracted from maxHeight in AutoConnectInteractionBlocker.
 */
private val AutoConnectDockStopOverlayHeight = 49.dp

private val AutoConnectChatPreviewInsetCompact = BOTTOM_CHAT_PREVIEW_BAR_PADDING - 8.dp

private val AutoConnectChatPreviewInset = BOTTOM_CHAT_PREVIEW_BAR_PADDING

private val AutoConnectChatPreviewInsetWithNavigation =
    BOTTOM_CHAT_PREVIEW_BAR_PADDING + APP_BOTTOM_NAVIGATION_HEIGHT

/**
 * Publishes stepSeq as the state of a 1 dp node, so stepSeq 3 reads as "step_seq=3". Because
 * mergeDescendants is false, the node stays separate and can be found by its own content
 * description.
 */
@Composable
internal fun AutoConnectStepStateSemantics(stepSeq: Int, modifier: Modifier = Modifier) {
    Box(modifier = modifier
        .size(1.dp)
        .semantics(mergeDescendants = false) {
            contentDescription = "Discover AutoConnect step state"
            stateDescription = "step_seq=$stepSeq"
        }
    )
}

@Composable
internal fun AutoConnectInteractionBlocker(
    modifier: Modifier = Modifier,
    reserveDockStopButton: Boolean = true
) {
    // Without a reserved stop button, the blocker covers the whole area it is given.
    if (!reserveDockStopButton) {
        Box(consumeAutoConnectPointers(modifier.fillMaxSize()))
        return
    }

    BoxWithConstraints(modifier.fillMaxSize()) {
        // Worked example: a maxWidth of 400 dp gives 400 - 96 - 36 = 268 dp. For widths under 132
        // dp, coerceAtLeast clamps the result to 0 instead of producing a negative size.
        val blockerWidth = (maxWidth - 96.dp - 36.dp).coerceAtLeast(0.dp)
        // Worked example: a maxHeight of 800 dp gives 751 dp. The blocker is top-aligned, so the
        // lowest 49 dp stay touchable.
        val blockerHeight = (maxHeight - AutoConnectDockStopOverlayHeight).coerceAtLeast(0.dp)

        // The offset is applied before the size, so the box spans x from 96 dp to maxWidth - 36
        // dp. Touches outside that rectangle are not handled by this box.
        Box(
            Modifier
                .offset(x = 96.dp, y = 0.dp)
                .size(width = blockerWidth, height = blockerHeight)
                .then(consumeAutoConnectPointers(Modifier))
        )
    }
}

@Composable
internal fun AutoConnectOverlay(
    visible: Boolean,
    blockInteraction: Boolean,
    showStopBar: Boolean,
    showAurora: Boolean = true,
    stepSeq: Int,
    colors: List<String>? = null,
    onBack: () -> Unit,
    onStopClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This returns before BackHandler is registered, so a hidden overlay never takes back presses.
    if (!visible) return

    // Back is routed to onBack only while blockInteraction is true. Otherwise the system back
    // behaviour is left alone.
    BackHandler(
        enabled = blockInteraction,
        onBack = { onBack() }
    )

    BoxWithConstraints(
        modifier = modifier.fillMaxSize()
    ) {
        // A null colors list is passed on as an empty list through orEmpty.
        if (showAurora) {
            AutoConnectAuroraOverlay(
                visible = visible,
                blockInteraction = blockInteraction,
                colors = colors.orEmpty(),
                modifier = Modifier.matchParentSize()
            )
        }
        // The blocker is composed after the aurora so it lies above it. It reserves the
        // stop-button area only when a stop bar is actually shown.
        if (blockInteraction) {
            AutoConnectInteractionBlocker(
                modifier = Modifier.matchParentSize(),
                reserveDockStopButton = showStopBar
            )
        }

        // The stop bar is composed after the blocker so it is drawn on top. Its bottom padding
        // lifts it 24 dp above the bottom navigation height.
        if (showStopBar) {
            AutoConnectStopBar(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(
                        start = 96.dp,
                        top = 0.dp,
                        end = 36.dp,
                        bottom = 24.dp + APP_BOTTOM_NAVIGATION_HEIGHT
                    ),
                onStopClick = onStopClick
            )
        }

        // This node is composed whenever the overlay is visible, whatever the other flags are.
        AutoConnectStepStateSemantics(
            stepSeq = stepSeq,
            modifier = Modifier.align(Alignment.TopStart)
        )
    }
}

// Swallows every pointer event so nothing underneath receives touches.
private fun consumeAutoConnectPointers(modifier: Modifier): Modifier =
    modifier.pointerInput(Unit) {
        // The Unit key keeps this handler alive across recompositions. The loop below ends only
        // when the coroutine is cancelled as the modifier leaves composition.
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent()
                // Each change is marked consumed, so gesture handlers that check consumption treat
                // these events as already handled.
                event.changes.forEach { it.consume() }
            }
        }
    }

@Composable
private fun AutoConnectStopBar(
    onStopClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The clip uses a 28 dp corner, while the drawn shapes use half the measured height. On a
        // bar 52 px tall, that gives a 26 px radius.
        val barShape = RoundedCornerShape(28.dp)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(barShape)
                .drawWithCache {
                    val radius = CornerRadius(size.height / 2f, size.height / 2f)
                    val primaryGlow = autoConnectWarmGlowColors.first()
                    // If the warm glow palette has only one color, the border uses it for both
                    // gradient stops.
                    val accentGlow = autoConnectWarmGlowColors.getOrElse(1) { primaryGlow }
                    // A soft highlight centred 18% across and 24% down, with a radius of 58% of
                    // the width, fading to transparent.
                    val localGlow = Brush.radialGradient(
                        colors = listOf(
                            primaryGlow.copy(alpha = 0.14f),
                            Color.Transparent
                        ),
                        center = Offset(size.width * 0.18f, size.height * 0.24f),
                        radius = size.width * 0.58f
                    )
                    val warmBorder = Brush.linearGradient(
                        colors = listOf(
                            primaryGlow.copy(alpha = 0.38f),
                            accentGlow.copy(alpha = 0.22f),
                            Color.White.copy(alpha = 0.10f)
                        ),
                        start = Offset.Zero,
                        end = Offset(size.width, size.height)
                    )
                    // The 1 dp stroke is converted to pixels inside drawWithCache. The brushes and
                    // the stroke are rebuilt only when the cache is invalidated, for example when
                    // the size changes.
                    val borderStroke = Stroke(width = 1.dp.toPx())

                    // Draw order is glass fill, then glow, then border, then content, so the icon
                    // and label paint above all three layers.
                    onDrawWithContent {
                        drawRoundRect(
                            color = autoConnectWarmGlassBackground,
                            cornerRadius = radius
                        )
                        drawRoundRect(
                            brush = localGlow,
                            cornerRadius = radius
                        )
                        drawRoundRect(
                            brush = warmBorder,
                            cornerRadius = radius,
                            style = borderStroke
                        )
                        drawContent()
                    }
                }
                .semantics(mergeDescendants = false) {
                    contentDescription = "Discover AutoConnect stop button"
                }
                .clickableWithoutDoubleClick(onClick = onStopClick)
                .padding(
                    horizontal = 28.dp,
                    vertical = 14.dp
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Equal-weight spacers on both sides centre the square icon and label. Because the
            // clickable comes before the padding in the modifier chain, the padding is part of the
            // tap target.
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .size(11.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.White.copy(alpha = 0.92f))
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = "停止",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

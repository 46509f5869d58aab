/*
 * Renders a row whose content slides left under a horizontal drag to reveal a strip of tappable
 * action buttons behind it. One float offset in pixels drives both the content's translation and
 * the width of the revealed strip. During a drag it ranges from 0 (closed) to minus the summed
 * action width (open), with a damped overshoot beyond that. Drag deltas move the offset directly.
 * On release, velocity and position choose open or closed, the parent is told through the
 * callbacks, and animateSettle eases the offset to its rest value. When isOpen or the width
 * changes outside a drag, a launched effect settles the offset to match.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.utils.AppFonts
import androidx.compose.foundation.clickable
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import kotlin.math.roundToInt

@Composable
internal fun SwipeActionRow(
    actions: List<SwipeActionRowAction>,
    isOpen: Boolean,
    onOpenRequested: () -> Unit,
    onCloseRequested: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    // The reveal width is the sum of the action widths; for example 80.dp and 72.dp give 152.dp.
    // An empty list gives 0.dp, and dragging is then disabled.
    val actionsWidth = actions.fold(0.dp) { total, action -> total + action.width }
    val actionsWidthPx = with(density) { actionsWidth.toPx() }
    // A test tag is applied only while open, and a single action with that exact label gets its
    // own tag, distinct from the general open tag.
    val actionsTestTag = when {
        !isOpen -> ""
        actions.size == 1 && actions.single().label == "不显示该聊天" -> "v330_message_hide_confirmation"
        else -> "v330_message_swipe_open"
    }
    // The starting offset mirrors isOpen, so a row that begins open appears already shifted, with
    // no animation.
    val offsetState = remember { mutableFloatStateOf(if (isOpen) -actionsWidthPx else 0f) }
    var offsetPx by offsetState
    var dragging by remember { mutableStateOf(false) }
    // Ensures the drag callback asks the parent to open at most once per gesture; it is reset from
    // isOpen at each drag start.
    var openRequestedByDragGesture by remember { mutableStateOf(isOpen) }
    // The draggable state is remembered once, so it reads the latest onOpenRequested through this
    // holder rather than capturing the first lambda.
    val requestOpen by rememberUpdatedState(onOpenRequested)

    // Skipped while dragging so it does not fight the finger; the settle in onDragStopped then
    // decides the final position instead.
    LaunchedEffect(isOpen, actionsWidthPx) {
        if (!dragging) {
            animateSettle(offsetState, if (isOpen) -actionsWidthPx else 0f)
        }
    }

    // The first leftward delta of a gesture requests open right away, before release.
    val draggableState = rememberDraggableState { delta ->
        if (delta < 0f && !openRequestedByDragGesture) {
            openRequestedByDragGesture = true
            requestOpen()
        }
        val next = offsetPx + delta
        offsetPx = when {
            next > 0f -> 0f
            // Past full open, extra travel is damped to a quarter: with a width of 150px and next
            // at -190, the overshoot of -40 becomes -10, giving -160. Rightward travel is clamped
            // hard at 0.
            next < -actionsWidthPx -> -actionsWidthPx + (((next + actionsWidthPx) * 0.25f))
            else -> next
        }
    }

    // On release, velocity is converted from px/s to dp/s. A fling faster than 300 dp/s leftward
    // opens and one faster than 300 dp/s rightward closes; otherwise the row opens only if dragged
    // past 40% of the width. For example, with a width of 150px and a slow release at -70, -70 <
    // -60, so it opens.
    val dragModifier = Modifier.draggable(
        state = draggableState,
        orientation = Orientation.Horizontal,
        enabled = actions.isNotEmpty(),
        onDragStarted = {
            dragging = true
            openRequestedByDragGesture = isOpen
        },
        onDragStopped = { velocity ->
            val velocityDp = velocity / density.density
            val shouldOpen = velocityDp < -300f || (velocityDp < 300f && offsetPx < -actionsWidthPx * 0.4f)
            dragging = false
            if (shouldOpen) {
                // Can run a second time in the same gesture, after the call made on the first
                // leftward delta.
                requestOpen()
            } else {
                // Called on any release under the threshold, even if the row was already closed.
                onCloseRequested()
            }
            animateSettle(offsetState, if (shouldOpen) -actionsWidthPx else 0f)
        }
    )
    // The strip is as wide as the content has slid, so a rubber-band overshoot widens it beyond
    // actionsWidth.
    val revealWidth = with(density) { (-offsetPx).coerceAtLeast(0f).toDp() }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clipToBounds()
            .then(if (actionsTestTag.isNotEmpty()) Modifier.testTag(actionsTestTag) else Modifier)
            .then(dragModifier),
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize gives the action layer the content's height without taking part in
        // measuring the outer Box.
        Box(modifier = Modifier.matchParentSize()) {
            // When fully closed, no actions are composed.
            if (revealWidth > 0.dp) {
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .width(revealWidth)
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each weight equals the action's design width, so a partial reveal shrinks
                    // all buttons proportionally. The tiny floor keeps each weight positive, which
                    // Row requires.
                    actions.forEach { action ->
                        Box(
                            modifier = Modifier
                                .weight(action.width.value.coerceAtLeast(0.0001f))
                                .fillMaxHeight()
                                .clipToBounds()
                                .background(action.backgroundColor)
                                .then(
                                    if (action.showsRipple) {
                                        Modifier.clickable(onClick = action.onClick)
                                    } else {
                                        Modifier.clickableWithoutDoubleClickNoIndication(onClick = action.onClick)
                                    }
                                )
                                .semantics {
                                    // The label doubles as the accessibility description,
                                    // announced as a button.
                                    contentDescription = action.label
                                    role = Role.Button
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The label is measured at its full design width however narrow the
                            // button is now, so the text never reflows while the strip grows; the
                            // enclosing clip cuts it off instead.
                            FixedDesignWidthSwipeActionLabel(
                                label = action.label,
                                designWidth = action.width
                            )
                        }
                    }
                }
            }
        }

        // Declared after the action layer, so it draws on top and hides the actions. The offset
        // lambda reads offsetPx during layout, so drag frames do not recompose the content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(offsetPx.roundToInt(), 0) },
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

/**
 * Reports the incoming maximum width but places the text at x = 0 with exactly designWidth. While
 * the button is narrower than that, the centred text is cut on its right edge.
 */
@Composable
private fun FixedDesignWidthSwipeActionLabel(
    label: String,
    designWidth: Dp
) {
    Layout(
        content = {
            Text(
                text = label,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppFonts.puhuiFont,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Clip,
                softWrap = false,
                maxLines = 1
            )
        }
    ) { measurables, constraints ->
        val labelWidth = designWidth.roundToPx()
        // single() requires exactly one measurable, which the one Text provides.
        val labelPlaceable = measurables.single().measure(
            Constraints(
                minWidth = labelWidth,
                maxWidth = labelWidth,
                minHeight = 0,
                maxHeight = constraints.maxHeight
            )
        )
        // Keeps the height within the parent's range; for example, a minimum of 60 with text 20
        // tall gives 60 and a y offset of 20.
        val height = labelPlaceable.height.coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(constraints.maxWidth, height) {
            // Centre the label vertically within the laid-out height
            labelPlaceable.placeRelative(x = 0, y = (height - labelPlaceable.height) / 2)
        }
    }
}

/**
 * Writes every animation frame into the shared offset state and suspends until the target is
 * reached. The animation starts at zero velocity, ignoring any fling speed, and is cancelled if
 * its calling coroutine is cancelled, such as when the launched effect restarts.
 */
private suspend fun animateSettle(
    offsetPx: MutableFloatState,
    target: Float
) {
    // The cubic curve (0, 0, 0.2, 1) is an ease-out: fast at first, slowing into the target.
    animate(
        initialValue = offsetPx.floatValue,
        targetValue = target,
        initialVelocity = 0f,
        animationSpec = tween(
            durationMillis = SwipeActionDefaults.settleDurationMs,
            easing = CubicBezierEasing(0f, 0f, 0.2f, 1f)
        )
    ) { value, _ ->
        offsetPx.floatValue = value
    }
}

/*
 * Draws a bottom sheet over a parent BoxWithConstraints that rests part-way open, can be dragged
 * up to full screen or down to close, and closes when the area around it is tapped. The sheet's
 * top edge is one animated offset. At rest it comes from the Partial/Full state. During a drag a
 * nullable drag target overrides it, and a zero-length tween makes the sheet follow the finger.
 * When a drag stops, the release offset and velocity decide between onDismiss, switching to Full,
 * or springing back. onPanelFullScreenChanged hears every state change, and content receives the
 * drag modifier so it can attach the same gesture.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.torlavel.social.theme.AppColors
import kotlin.math.roundToInt

private class ConversationDetailPanel4(
    private val onPanelFullScreenChanged: (Boolean) -> Unit,
    private val onDismiss: () -> Unit,
    private val content: @Composable (panelContentModifier: Modifier, dragModifier: Modifier) -> Unit
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        val containerHeightPx = with(density) { scope.maxHeight.toPx() }
        val dimFraction = 0.05f
        // The resting offset is 5% of the container, so a 2000 px container leaves the sheet's top
        // 100 px down and 1900 px visible.
        val partialRevealHeightPx = containerHeightPx * dimFraction
        val flingDismissVelocityPx = with(density) { 1000.dp.toPx() }
        val dismissThresholdPx = with(density) { 48.dp.toPx() }
        // These remember calls have no keys, so dragStartHeightPx keeps the offset from first
        // composition until the first drag start overwrites it.
        val panelState = remember { mutableStateOf(ConversationDetailPanelState.Partial) }
        val dragTargetHeightPx = remember { mutableStateOf<Float?>(null) }
        val dragStartHeightPx = remember { mutableStateOf(partialRevealHeightPx) }
        val panelStateValue = panelState.value
        // Keyed on the state value, so the effect reports false on first composition and again
        // after every Partial/Full change.
        LaunchedEffect(panelStateValue) {
            onPanelFullScreenChanged(panelState.value == ConversationDetailPanelState.Full)
        }
        val currentBaseHeightPx = when (panelState.value) {
            ConversationDetailPanelState.Partial -> partialRevealHeightPx
            // An offset of 0 puts the sheet's top at the container's top.
            ConversationDetailPanelState.Full -> 0f
        }
        val targetHeightPx = dragTargetHeightPx.value ?: currentBaseHeightPx
        // Follow the finger without animation while dragging
        val animationDurationMillis = if (dragTargetHeightPx.value != null) 0 else 300
        val animatedPanelHeightState = animateFloatAsState(
            targetValue = targetHeightPx,
            animationSpec = tween(animationDurationMillis),
            label = "conversationDetailPanelOffset"
        )
        val panelHeightPx = animatedPanelHeightState.value
        // Each delta is added to the drag target, or to the animated offset if no target exists
        // yet. Positive deltas move the sheet down. The result is clamped to [0,
        // containerHeightPx] so the sheet never rises above the top or drops past the bottom.
        val dragState = rememberDraggableState { deltaPixels ->
            val currentHeightPx = dragTargetHeightPx.value ?: animatedPanelHeightState.value
            dragTargetHeightPx.value = (currentHeightPx + deltaPixels).coerceIn(0f, containerHeightPx)
        }
        // Dragging works only in Partial, so a Full sheet cannot be dragged back down through this
        // modifier.
        val dragModifier = Modifier.draggable(
            state = dragState,
            orientation = Orientation.Vertical,
            enabled = panelState.value == ConversationDetailPanelState.Partial,
            onDragStarted = {
                dragStartHeightPx.value = animatedPanelHeightState.value
                dragTargetHeightPx.value = animatedPanelHeightState.value
            },
            onDragStopped = { velocityPixelsPerSecond ->
                val releaseHeightPx = dragTargetHeightPx.value ?: animatedPanelHeightState.value
                val draggedPx = releaseHeightPx - dragStartHeightPx.value
                // Dismiss on a downward fling or drag, expand on an upward one
                if (velocityPixelsPerSecond > flingDismissVelocityPx ||
                    draggedPx > dismissThresholdPx ||
                    releaseHeightPx >= containerHeightPx - dismissThresholdPx
                ) {
                    // Downward checks run first, so a fast downward fling closes the sheet even
                    // near the top. At density 3 the threshold is 144 px, so a drag from 100 px to
                    // 260 px moves 160 px and dismisses.
                    onDismiss()
                } else if (velocityPixelsPerSecond < -flingDismissVelocityPx ||
                    releaseHeightPx < partialRevealHeightPx - dismissThresholdPx ||
                    releaseHeightPx <= 0f
                ) {
                    // With a 2000 px container at density 3, partialRevealHeightPx minus the
                    // threshold is -44. Because the target is clamped at 0, only an upward fling
                    // or reaching 0 selects Full here. When neither branch matches, clearing the
                    // target lets the sheet animate back to its base offset over 300 ms.
                    panelState.value = ConversationDetailPanelState.Full
                }
                dragTargetHeightPx.value = null
            }
        )
        val panelContentModifier = Modifier.fillMaxSize()
        // The height shrinks by the offset, so when the offset moves the sheet down its bottom
        // stays at the container's bottom.
        val panelVisibleHeightModifier = Modifier
            .fillMaxWidth()
            .height(with(density) { (containerHeightPx - panelHeightPx).toDp() })
        val panelBodyModifier = panelVisibleHeightModifier
            .offset { IntOffset(0, animatedPanelHeightState.value.roundToInt()) }
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomStart = 0.dp, bottomEnd = 0.dp))
            .background(AppColors.tabContainerBackground)
        // A full-size backdrop placed before the sheet catches taps outside it and closes the
        // panel.
        Box(
            modifier = panelContentModifier
                .background(Color.Transparent)
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { onDismiss() })
                }
        )
        Column(
            modifier = panelBodyModifier
                .pointerInput(Unit) {
                    // The empty tap handler gives taps on the sheet a receiver that does nothing,
                    // so they do not close the panel.
                    detectTapGestures(onTap = {})
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Partial shows a 20 dp handle row carrying the drag gesture. Full swaps it for
            // status-bar padding, keeping content below the status bar once the sheet reaches the
            // top.
            if (panelState.value == ConversationDetailPanelState.Partial) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .then(dragModifier),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .width(32.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(Color(0xFF666A70))
                    )
                }
            } else {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                )
            }
            // weight(1f) gives content all the height left under the handle or the spacer.
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // dragModifier is also passed in Full, where its draggable is disabled.
                content(Modifier.fillMaxSize(), dragModifier)
            }
        }
    }
}

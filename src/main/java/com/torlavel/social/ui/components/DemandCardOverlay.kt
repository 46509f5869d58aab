/*
 * Wraps screen content with a card that slides down from above the top edge. Its position is one
 * Animatable offset that runs from 0 (hidden) to the measured card height (fully shown). Both
 * gesture paths read the same direction, velocity and surface trackers and the same offset: the
 * pointerInput tracker on the outer Box and the nested-scroll connection. The caller owns
 * visibility through isVisible and onVisibilityChange, and this composable moves the offset to
 * match. A dimming scrim follows the offset, and the card is first measured off-screen so a reveal
 * can target its real height.
 */
package com.torlavel.social.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.IntOffset
import com.torlavel.social.ui.screens.profile.widget.TARA_DEMAND_CARD_MARGIN_TOP
import kotlin.math.roundToInt

@Composable
fun DemandCardOverlay(
    isVisible: Boolean,
    onVisibilityChange: (Boolean) -> Unit,
    listState: LazyListState,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    blockReveal: () -> Boolean = { false },
    cardContent: @Composable (isReset: Boolean, scrollState: ScrollState) -> Unit,
    content: @Composable () -> Unit
) {
    // When disabled, the content is drawn bare, with no trackers, back handler, scrim or card.
    if (!enabled) {
        content()
        return
    }

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val touchSlop = LocalViewConfiguration.current.touchSlop
    // These trackers are remembered once and passed to both the pointer-input tracker and the
    // nested-scroll connection, so both see the same gesture state.
    val gestureDirectionTracker = remember { CometState() }
    val releaseVelocityTracker = remember { SwipeDragState() }
    val gestureSurfaceTracker = remember { DemandCardSurfaceState() }
    // Keyed on the tracker so the lambda keeps one identity across recompositions; card content
    // receives it through LocalDemandCardGestureSurfaceReporter and writes the surface it is
    // touching.
    val reportGestureSurface = remember(gestureSurfaceTracker) {
        { surface: DemandCardGestureSurface -> gestureSurfaceTracker.surface = surface }
    }
    // One scroll state is shared by the scrim's scrollable, the card content and the nested-scroll
    // connection.
    val innerScrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()

    // fraction-sized cards can resize on orientation/density/font changes.
    // Use as remember key so we re-measure naturally whenever configuration changes.
    val cardHeightPxState = rememberSaveable(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
        density.density,
        density.fontScale
    ) { mutableStateOf(0f) }
    var cardHeightPx by cardHeightPxState
    // Offset of the card's bottom edge in pixels; the card is placed at offsetY - cardHeightPx, so
    // 0 hides it and cardHeightPx shows all of it.
    val offsetY = remember { Animatable(0f) }
    // Set when a show is requested before the height is known, so the later placement snaps
    // instead of animating from zero.
    val skipAnim = remember { mutableStateOf(false) }
    // Starts as isVisible, so a card that is visible on first composition snaps into place rather
    // than animating in.
    val snapVisiblePlacement = remember { mutableStateOf(isVisible) }

    val statusPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val topSpace = with(density) {
        (TARA_DEMAND_CARD_MARGIN_TOP + statusPadding).toPx()
    }

    // The connection and gesture loop outlive recompositions, so they read these holders to see
    // the latest visibility, callback and reveal blocker.
    val isVisibleState = rememberUpdatedState(isVisible)
    val currentOnVisibilityChange = rememberUpdatedState(onVisibilityChange)
    val currentBlockReveal = rememberUpdatedState(blockReveal)

    val onDismiss = remember(onVisibilityChange) { { onVisibilityChange(false) } }

    BackHandler(enabled = isVisible, onBack = onDismiss)

    // Restarts on every visibility change; hiding animates back to 0 only when some of the card is
    // still on screen, and clearing the snap flag makes a later show animate.
    LaunchedEffect(isVisible) {
        when {
            isVisible -> {
                showVisibleCardAtTarget(offsetY, cardHeightPxState, snapVisiblePlacement, skipAnim)
            }

            offsetY.value > 0f -> {
                snapVisiblePlacement.value = false
                offsetY.animateTo(0f, tween(300))
            }
        }
    }

    // True only when the card is fully hidden; passed to cardContent.
    val isReset by remember { derivedStateOf { offsetY.value == 0f } }

    // Keeps a visible card attached to its new height: if it shrinks from 800 to 600 px while the
    // offset is 800, the offset snaps to 600; if it grows or was just measured,
    // showVisibleCardAtTarget moves it up.
    LaunchedEffect(cardHeightPx) {
        if (!isVisible || cardHeightPx == 0f) return@LaunchedEffect

        if (offsetY.value > cardHeightPx) {
            offsetY.snapTo(cardHeightPx)
        } else if (offsetY.value < cardHeightPx) {
            showVisibleCardAtTarget(offsetY, cardHeightPxState, snapVisiblePlacement, skipAnim)
        }
    }

    // cardHeightPxState is a key because rememberSaveable hands back a new state object when the
    // configuration keys change, and the connection must hold the current one.
    val nestedScrollConnection = remember(
        listState, gestureDirectionTracker, releaseVelocityTracker, gestureSurfaceTracker, density.density, touchSlop,
        cardHeightPxState
    ) {
        DemandCardNestedScrollConnection(
            currentBlockReveal,
            gestureDirectionTracker,
            listState,
            isVisibleState,
            offsetY,
            coroutineScope,
            currentOnVisibilityChange,
            innerScrollState,
            cardHeightPxState,
            releaseVelocityTracker,
            density,
            touchSlop,
            gestureSurfaceTracker
        )
    }

    // The scrim and a hidden card leave composition once the offset is back at 0.
    val shouldShowOverlay by remember { derivedStateOf { offsetY.value > 0f } }

    Box(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(gestureDirectionTracker, gestureSurfaceTracker, touchSlop) {
                awaitPointerEventScope {
                    trackDemandCardGesture(
                        releaseVelocityTracker,
                        gestureDirectionTracker,
                        gestureSurfaceTracker,
                        touchSlop,
                        isVisibleState,
                        offsetY,
                        coroutineScope
                    )
                }
            }
            .nestedScroll(nestedScrollConnection),
        contentAlignment = Alignment.TopStart
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            content()
        }

        if (shouldShowOverlay) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // Darkness follows the reveal fraction up to 0.7: with an offset of 400
                        // and a height of 800, alpha is 0.5 × 0.7 = 0.35.
                        alpha = if (cardHeightPx > 0f) {
                            (offsetY.value / cardHeightPx)
                                .coerceIn(0f, 1f) * 0.7f
                        } else {
                            0f
                        }
                    }
                    .background(Color.Black)
                    .scrollable(
                        orientation = Orientation.Vertical,
                        state = innerScrollState,
                        enabled = true,
                        reverseDirection = true
                    )
                    .pointerInput(cardHeightPx, topSpace, isVisible) {
                        detectTapGestures(
                            onTap = DemandCardOverlayTapHandler(
                                topSpace,
                                cardHeightPxState,
                                isVisible,
                                onVisibilityChange,
                                offsetY,
                                coroutineScope
                            )
                        )
                    }
            )
        }

        // The card is also composed while its height is still 0, so onSizeChanged can report a
        // height before the first reveal.
        if (isVisible || shouldShowOverlay || cardHeightPx == 0f) {
            // Only a hidden, unmeasured card at rest is parked far off-screen; once it is visible
            // or moving, it uses the normal placement.
            val isHiddenInitialMeasurement = cardHeightPx == 0f && !isVisible && isReset

            Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onSizeChanged { cardHeightPx = it.height.toFloat() }
                        .offset {
                            // Keep the card far off-screen while its height is first measured.
                            IntOffset(
                                0, if (isHiddenInitialMeasurement) -1000000 else (offsetY.value - cardHeightPx).roundToInt()
                            )
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                CompositionLocalProvider(
                    LocalDemandCardGestureSurfaceReporter provides reportGestureSurface
                ) {
                    cardContent(isReset, innerScrollState)
                }
            }
        }
    }
}

/**
 * Moves a shown card to its full height. With no height yet, it only sets skipAnim and waits for
 * the height effect to call it again. If a snap is pending, it jumps to the full height and clears
 * both flags. Otherwise it animates up over 300 ms, but only from below the height.
 */
private suspend fun showVisibleCardAtTarget(
    offsetY: Animatable<Float, AnimationVector1D>,
    cardHeightPx: MutableState<Float>,
    snapVisiblePlacement: MutableState<Boolean>,
    skipAnim: MutableState<Boolean>
) {
    when {
        cardHeightPx.value <= 0f -> skipAnim.value = true

        snapVisiblePlacement.value || skipAnim.value -> {
            offsetY.snapTo(cardHeightPx.value)
            snapVisiblePlacement.value = false
            skipAnim.value = false
        }

        offsetY.value < cardHeightPx.value -> {
            offsetY.animateTo(cardHeightPx.value, tween(300))
        }
    }
}

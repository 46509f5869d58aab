/*
 * Turns pointer drags into movement of a swipeable card. On drag start the card is lifted with
 * scale, upward shift and fade animations. During the drag its horizontal offset and rotation
 * follow the finger. On release the code chooses between flying the card out and easing it back to
 * rest. The shared isFlying flag gates every phase, and the velocity tracker is reset at start,
 * fed on each drag step and read at the end. All animation work runs in coroutines launched on the
 * supplied scope.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * triggerFlyOut receives this card, the chosen direction and the offset and rotation values at the
 * moment of release; its Boolean result is not read here.
 */
class CardDragGesture(
    private val velocityTracker: VelocityTracker,
    private val scope: CoroutineScope,
    private val isFlying: MutableState<Boolean>,
    private val animatedScaleX: Animatable<Float, AnimationVector1D>,
    private val animatedScaleY: Animatable<Float, AnimationVector1D>,
    private val animatedTranslationY: Animatable<Float, AnimationVector1D>,
    private val animatedAlpha: Animatable<Float, AnimationVector1D>,
    private val screenWidthPx: Float,
    private val swipeThresholdRatio: Float,
    private val cardData: CardData,
    private val flingVelocityThresholdPx: Float,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val triggerFlyOut: (CardData, SwipeDirection, Float, Float) -> Boolean,
    private val rotation: Animatable<Float, AnimationVector1D>,
) {
    @Suppress("LongMethod")
    suspend operator fun invoke(pointerInputScope: PointerInputScope) {
        with(pointerInputScope) {
            detectDragGestures(
                onDragStart = { _ ->
                    velocityTracker.resetTracking()
                    scope.launch {
                        // The lift animations are skipped while isFlying is set, so a card already
                        // flying out keeps its current scale, shift and alpha.
                        if (!isFlying.value) {
                            // Each property animates in its own child coroutine so all four run in
                            // parallel and finish within 200 ms, the longest duration; run one
                            // after another they would take 150 + 150 + 200 + 100 = 600 ms.
                            launch {
                                animatedScaleX.animateTo(
                                    targetValue = 1.05f,
                                    animationSpec =
                                        tween(
                                            durationMillis = 150,
                                            easing = AccelerateDecelerateEasing,
                                        ),
                                )
                            }
                            launch {
                                animatedScaleY.animateTo(
                                    targetValue = 1.05f,
                                    animationSpec =
                                        tween(
                                            durationMillis = 150,
                                            easing = AccelerateDecelerateEasing,
                                        ),
                                )
                            }
                            launch {
                                animatedTranslationY.animateTo(
                                    targetValue = -8f,
                                    animationSpec =
                                        tween(
                                            durationMillis = 200,
                                            easing = AccelerateDecelerateEasing,
                                        ),
                                )
                            }
                            launch {
                                animatedAlpha.animateTo(
                                    targetValue = 0.9f,
                                    animationSpec = tween(durationMillis = 100),
                                )
                            }
                        }
                    }
                },
                onDrag = { change, dragAmount ->
                    if (!isFlying.value) {
                        // Consuming the change stops other pointer handlers from also reacting to
                        // this movement.
                        change.consume()

                        // Timestamped positions recorded from drag start are what
                        // calculateVelocity uses at drag end.
                        velocityTracker.addPosition(
                            change.uptimeMillis,
                            change.position,
                        )

                        scope.launch {
                            // The offset builds up from the sum of drag deltas, and snapTo sets it
                            // at once with no animation so the card stays under the finger.
                            val newOffset = offsetX.value + dragAmount.x
                            offsetX.snapTo(newOffset)
                            // Rotation is the offset divided by 5% of the screen width; on a 1080
                            // px screen the divisor is 54, so a 108 px drag gives a rotation of 2.
                            rotation.snapTo(newOffset / (screenWidthPx * 0.05f))
                        }
                    }
                },
                onDragEnd = {
                    if (!isFlying.value) {
                        val velocity = velocityTracker.calculateVelocity()
                        // The distance needed to trigger a swipe scales with screen width; for
                        // example, 1080 px at a ratio of 0.3 needs 324 px either way.
                        val cardOffsetXPxLimit = screenWidthPx * swipeThresholdRatio

                        scope.launch {
                            val (actionTriggered, flyDirection) =
                                when {
                                    // Velocity is checked first, so a fast flick decides the
                                    // direction even when the offset is small or points the other
                                    // way. For example, an offset of +200 with a fast leftward
                                    // velocity flies LEFT.
                                    abs(velocity.x) > flingVelocityThresholdPx -> {
                                        val direction =
                                            if (velocity.x < 0) SwipeDirection.LEFT else SwipeDirection.RIGHT
                                        Pair(true, direction)
                                    }
                                    offsetX.value > cardOffsetXPxLimit -> {
                                        Pair(true, SwipeDirection.RIGHT)
                                    }
                                    offsetX.value < -cardOffsetXPxLimit -> {
                                        Pair(true, SwipeDirection.LEFT)
                                    }
                                    else -> {
                                        // A null direction is safe because flyDirection is only
                                        // dereferenced when actionTriggered is true.
                                        Pair(false, null)
                                    }
                                }

                            try {
                                if (actionTriggered) {
                                    // The flag is set before triggerFlyOut runs, so any later
                                    // drag-start, drag or drag-end callbacks for this card do
                                    // nothing.
                                    isFlying.value = true
                                    triggerFlyOut(
                                        cardData,
                                        flyDirection!!,
                                        offsetX.value,
                                        rotation.value,
                                    )
                                } else {
                                    // Offset and rotation return to zero together in separate
                                    // child coroutines instead of one after the other.
                                    launch {
                                        animateOffsetToZero(offsetX)
                                    }
                                    launch {
                                        animateRotationToZero(rotation)
                                    }
                                }
                            } catch (e: CancellationException) {
                                if (!actionTriggered) {
                                    offsetX.snapTo(0f)
                                    rotation.snapTo(0f)
                                }
                                throw e
                            }
                        }
                    }
                },
            )
        }
    }
}

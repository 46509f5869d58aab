/*
 * Draws one card's body in a full-size box and layers on top either a black overlay or a touch
 * blocker, depending on whether the card is flying out. The caller animates the overlay's opacity
 * through animatedAlpha. The blocker keeps gestures off a card that is already leaving the stack.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import app.social.model.DemandFeedCard

@Composable
internal fun ColumnScope.CardContent(
        data: CardData,
        itemContent: @Composable (DemandFeedCard) -> Unit,
        isFlyingCurrent: Boolean,
        animatedAlpha: Animatable<Float, AnimationVector1D>
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Any other CardData subtype draws no body here, only the overlay or the blocker.
        if (data is DemandFeedCard) {
            itemContent(data)
        }
        if (!isFlyingCurrent) {
            // Reading animatedAlpha.value inside graphicsLayer applies each animation frame at
            // draw time without recomposing this box.
            Box(
                    modifier =
                            Modifier.fillMaxSize()
                                    .graphicsLayer { alpha = animatedAlpha.value }
                                    .background(Color.Black)
            )
        }
        if (isFlyingCurrent) {
            // Swallows every pointer event so the flying card cannot be touched
            Box(
                    modifier =
                            Modifier.fillMaxSize().pointerInput(Unit) {
                                awaitPointerEventScope {
                                    // Loops while the box stays composed, and the coroutine is
                                    // cancelled when the box leaves composition.
                                    while (true) {
                                        awaitPointerEvent().changes.forEach { it.consume() }
                                    }
                                }
                            }
            )
        }
    }
}

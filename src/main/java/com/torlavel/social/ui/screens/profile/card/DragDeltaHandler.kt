/*
 * Turns each drag event into card tilt. It consumes the pointer change and scales the delta by the
 * card size. It then adds the result to the raw tilt held in the shared interaction state and
 * stores the visual tilt derived from that raw value.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragDeltaHandler(
    private val interaction: MutableState<IdentityCardInteractionState>,
    private val cardWidthPx: MutableFloatState,
    private val cardHeightPx: MutableFloatState,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Consuming the change stops other pointer handlers from also acting on this movement.
        change.consume()
        val current = interaction.value
        // Unusable sizes fall back to 1px so the divisions below stay defined.
        val width = cardWidthPx.floatValue.takeIf {
            it.isFinite() && it > 0f
        } ?: 1f
        val height = cardHeightPx.floatValue.takeIf {
            it.isFinite() && it > 0f
        } ?: 1f
        // A non-finite delta counts as no movement on that axis.
        val dragX = dragAmount.x.takeIf {
            it.isFinite()
        } ?: 0f
        val dragY = dragAmount.y.takeIf {
            it.isFinite()
        } ?: 0f
        // Vertical movement tilts about X and horizontal movement about Y, each worth 40 per full
        // card extent. Dragging down 50px on a 200px-tall card lowers rawX by 50 / 200 * 40 = 10.
        val rawX = current.rawDragTiltX -
            dragY / height * 40f
        val rawY = current.rawDragTiltY +
            dragX / width * 40f
        // Raw values accumulate across deltas, while the visual tilt is derived from them through
        // CardMath.tiltFromDelta.
        interaction.value = current.copy(
            dragTiltX = CardMath.tiltFromDelta(rawX),
            dragTiltY = CardMath.tiltFromDelta(rawY),
            rawDragTiltX = rawX,
            rawDragTiltY = rawY,
        )
    }
}

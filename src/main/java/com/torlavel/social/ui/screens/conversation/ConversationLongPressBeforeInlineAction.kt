package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Watches each gesture in the initial pass. If the pointer is still held in place when the
 * long-press timeout runs out, [onLongPressStart] fires and the rest of the gesture is consumed,
 * so inline actions underneath do not react to it.
 */
internal suspend fun PointerInputScope.observeConversationLongPressBeforeInlineAction(
    onGestureStart: () -> Unit,
    onLongPressStart: () -> Unit
) {
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        onGestureStart()

        // A null result means the timeout ran out with the pointer still down and within touch
        // slop. Any non-null value means the gesture ended early and is left alone.
        val ended = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
            while (true) {
                val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                // If the first pointer's change is absent, the gesture counts as ended rather than
                // as a long press.
                val change = event.changes.firstOrNull { it.id == down.id } ?: return@withTimeoutOrNull true
                val movedTooFar = (change.position - down.position).getDistance() > viewConfiguration.touchSlop
                if (!change.pressed || movedTooFar) return@withTimeoutOrNull true
            }
        }
        if (ended != null) return@awaitEachGesture

        onLongPressStart()
        while (true) {
            val event = awaitPointerEvent(pass = PointerEventPass.Initial)
            // Every change is consumed in the initial pass, so children never see the rest of a
            // long-pressed gesture.
            event.changes.forEach { change -> change.consume() }
            val pressed = event.changes.firstOrNull { it.id == down.id }?.pressed == true
            // The gesture ends only when the first pointer lifts or its change is missing.
            if (!pressed) return@awaitEachGesture
        }
    }
}

package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics

/**
 * Closes the share scrim on a tap only. A gesture that moves past the touch slop, or during which
 * a second pointer is pressed, is ignored. The same dismiss is offered as a semantics click action.
 */
internal fun Modifier.dismissConversationShareScrimOnTap(
    enabled: Boolean,
    onTap: () -> Unit,
): Modifier =
    pointerInput(enabled, onTap) {
        // Restarts whenever enabled or onTap changes, so this check is evaluated again.
        if (!enabled) return@pointerInput
        awaitEachGesture {
            // Also reacts to a down that something else has already consumed, so those taps can
            // still dismiss.
            val down = awaitFirstDown(requireUnconsumed = false)
            val downPosition = down.position
            val touchSlop = viewConfiguration.touchSlop
            var moved = false
            var sawMultiplePointers = false

            while (true) {
                val event = awaitPointerEvent()
                val changes = event.changes
                if (!sawMultiplePointers && changes.count { it.pressed } > 1) sawMultiplePointers = true

                // If the first pointer drops out of the event stream, the gesture ends with no
                // tap.
                val trackedChange = changes.firstOrNull { it.id == down.id } ?: return@awaitEachGesture
                // Once movement passes the slop, the gesture stays disqualified even if the
                // pointer comes back.
                if (!moved && (trackedChange.position - downPosition).getDistance() > touchSlop) {
                    moved = true
                }
                if (!trackedChange.pressed) break
            }

            if (!moved && !sawMultiplePointers) onTap()
        }
    }.semantics {
        onClick(
            action = {
                if (enabled) {
                    onTap()
                    true
                } else {
                    false
                }
            },
        )
    }

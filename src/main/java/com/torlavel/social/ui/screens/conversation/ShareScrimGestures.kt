/*
 * Pointer-input helper that lets a scrim swallow each gesture whole.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Consumes one whole gesture, from the first down until every pointer is up, so none of its
 * events reach the content under the scrim.
 */
internal suspend fun AwaitPointerEventScope.awaitFallthroughGesture() {
    // requireUnconsumed = false takes the down even when something already consumed it.
    awaitFirstDown(requireUnconsumed = false).consume()
    do {
        val event = awaitPointerEvent()
        // Every change is consumed, moves included.
        event.changes.forEach { it.consume() }
    } while (event.changes.any { it.pressed })
}

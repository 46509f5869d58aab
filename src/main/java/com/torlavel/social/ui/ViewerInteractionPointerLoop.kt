/*
 * Consumes every pointer change in the Initial pass, before descendants see it, and loops until
 * the enclosing pointer-input coroutine is cancelled.
 */
package com.torlavel.social.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal suspend fun AwaitPointerEventScope.consumePointerEvents() {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        event.changes.forEach { pointerInputChange -> pointerInputChange.consume() }
    }
}

/*
 * Marks every pointer change as consumed, and loops until the pointer-input coroutine is
 * cancelled, so other handlers see each change as already consumed.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.consumeAllPointerEvents() {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            event.changes.forEach { change -> change.consume() }
        }
    }
}

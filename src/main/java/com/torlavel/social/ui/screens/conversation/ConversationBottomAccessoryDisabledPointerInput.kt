/*
 * Pointer-input handler that blocks touch in its area. It loops without end, waits for each
 * pointer event in the Initial pass and consumes every change in it.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ConversationBottomAccessoryDisabledPointerInput : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // The loop never returns by itself; it stops only when the pointer-input coroutine is
        // cancelled.
        scope.awaitPointerEventScope {
            // Swallow every pointer change before children can react to it.
            while (true) {
                val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                event.changes.forEach { it.consume() }
            }
        }
    }
}

/*
 * Consumes every pointer change during the Initial pass, before child handlers see it, and loops
 * until its coroutine is cancelled.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

private suspend fun AwaitPointerEventScope.consumePointerEvents() {
  while (true) {
    val event = awaitPointerEvent(pass = PointerEventPass.Initial)
    event.changes.forEach { it.consume() }
  }
}

/*
 * Awaits pointer events in an endless loop until this input coroutine is cancelled.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.blockBehindScrimTaps() {
    awaitPointerEventScope {
        awaitBlockedScrimEvents()
    }
}

package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

// Keeps receiving pointer events for as long as the scrim is in place.
internal suspend fun AwaitPointerEventScope.awaitBlockedScrimEvents() {
    // Ends only when the coroutine is cancelled, which happens when the scrim leaves composition.
    while (true) {
        awaitPointerEvent()
    }
}

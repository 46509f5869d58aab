package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes taps with a no-op handler so they don't reach views underneath.
private suspend fun PointerInputScope.ignoreTapGestures() {
    // Without an onTap handler, detectTapGestures would not consume the taps.
    detectTapGestures(onTap = {})
}

/*
 * Detects taps in the given pointer input scope and calls onDismiss for each one through
 * TapDismissHandler.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

private class TapDismissGesture(
    private val onDismiss: () -> Unit
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = TapDismissHandler(onDismiss))
    }
}

/*
 * Pointer-input helper that reports every tap, wherever it lands, as a user interaction.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectTapInteraction(onUserInteraction: () -> Unit) {
    detectTapGestures(onTap = TapOffsetHandler(onUserInteraction))
}
